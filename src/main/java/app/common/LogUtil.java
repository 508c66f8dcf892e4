/*
 * Thin helpers: showMessage hands the text to DialogUtils, which posts it to the main thread, and
 * log writes it to Logcat at info level.
 */
package app.common;

import android.content.Context;
import android.util.Log;

import app.dialogs.DialogUtils;

public final class LogUtil {

    public static void showMessage(Context context, String message) {
        DialogUtils.showMessage(context, message);
    }

    public static void log(String tag, String message) {
        Log.i(tag, message);
    }
}
