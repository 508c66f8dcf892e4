/*
 * Routes the page's file-upload requests to the hosting WebViewActivity. Both chooser entry points
 * store the page's callback on a field of the activity and then open the activity's menu dialog,
 * which leaves the activity to deliver the chosen files through that callback. The static helpers
 * Base64-decode a text and reshape it with string replacements.
 */
package app.ui;

import android.os.SystemClock;
import android.util.Base64;

import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import java.util.Calendar;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import app.bootstrap.WebViewActivity;
import app.bootstrap.TextDecoder;

public final class FileChooserClient extends WebChromeClient {
    /**
     * Hosting activity that owns the callback fields and the menu dialog, held for the client's
     * lifetime.
     */
    public final WebViewActivity activity;

    public FileChooserClient(WebViewActivity activity) {
        this.activity = activity;
        TextDecoder.decodeText("");
    }

    public static void tickWith(String str, String str2) {
        TextDecoder.decodeText("");
    }

    public static String tick() {
        return TextDecoder.decodeText("");
    }

    // Decodes a Base64 string and post-processes its second split segment; returns the input unchanged on failure.
    public static String decodePayload(String str) {
        String segment;
        // A Base64 error, or decoded text that splits into fewer than two parts so index [1]
        // throws, sends control to the catch that returns the input unchanged.
        try {
            byte[] bytes = Base64.decode(str, 0);
            Thread.yield();
            String text = new String(bytes);
            tick();
            segment = text.split("")[1];
        } catch (Exception e) {
            tick();
            return str;
        }
        // Results of these calls are discarded; only the three replace steps shape the returned
        // text.
        Calendar.getInstance();
        tick();
        tickWith("\\'", "\\'");
        tick();
        tickWith("'", "'");
        String replace = segment.replace("\\'", "'");
        SystemClock.elapsedRealtime();
        tick();
        tickWith("", "");
        tick();
        TimeUnit.values();
        String replace2 = replace.replace("", "\n");
        Executors.defaultThreadFactory();
        tick();
        SystemClock.uptimeMillis();
        tick();
        tickWith("", "");
        String replace3 = replace2.replace("", "");
        Thread.yield();
        tick();
        return replace3;
    }

    @Override
    public final boolean onShowFileChooser(WebView webView, ValueCallback valueCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        // The callback is stored before the dialog opens so the dialog's handlers can find it;
        // returning true tells the WebView that the app will answer the callback itself.
        this.activity.multiFileCallback = valueCallback;
        this.activity.showMenuDialog();
        return true;
    }

    @Override
    public final void openFileChooser(ValueCallback valueCallback, String acceptType, String capture) {
        // The legacy entry point uses a separate field, so the activity keeps the two callback
        // kinds apart.
        this.activity.singleFileCallback = valueCallback;
        this.activity.showMenuDialog();
        TextDecoder.decodeText("");
    }
}
