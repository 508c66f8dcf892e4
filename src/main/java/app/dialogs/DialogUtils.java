package app.dialogs;

import android.content.Context;

import app.bootstrap.MainApplication;
import app.ui3.DispatchRunnable;

public final class DialogUtils {

    // Shows the message as a toast on the UI thread, from any thread.
    public static void showMessage(Context context, String message) {
        MainApplication.mainHandler.post(new DispatchRunnable(message, -1, context));
    }
}
