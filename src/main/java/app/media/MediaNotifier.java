package app.media;

import android.content.Context;

import java.io.File;

import app.bootstrap.MainApplication;
import app.ui3.DispatchRunnable;

public final class MediaNotifier {

    // Announces a saved file (scan broadcast and dialog) on the UI thread.
    public static void notifyFile(Context context, File file) {
        MainApplication.mainHandler.post(new DispatchRunnable(file, 12, context));
    }
}
