/*
 * Exposes methods that page JavaScript can call on the plain WebView. It passes downloads to the
 * activity's UI thread and sets the global enabled flag.
 */
package app.ui2;

import android.webkit.JavascriptInterface;

import app.bootstrap.MainApplication;
import app.bootstrap.WebViewActivity;

public final class PlainJsBridge {
    public final PlainWebController controller;

    public PlainJsBridge(PlainWebController controller) {
        this.controller = controller;
    }

    /**
     * JavaScript calls arrive off the UI thread, so the download task is posted to it, with 0 as
     * the last argument where the X5 bridge passes 1.
     */
    @JavascriptInterface
    public void down(String dataUrl, String fileName) {
        ((WebViewActivity) controller.context).runOnUiThread(new DownloadTask(controller.context, fileName, dataUrl, 0));
    }

    @JavascriptInterface
    public void openImage(String src) {
        controller.getClass();
    }

    @JavascriptInterface
    public void getSource(String src) {
        // Only the exact strings "true" and "false" change the flag. Null or any other text leaves
        // it unchanged.
        if ("true".equals(src) || "false".equals(src)) {
            MainApplication.enabled = "true".equals(src);
        }
    }
}
