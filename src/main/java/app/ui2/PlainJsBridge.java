package app.ui2;

import android.webkit.JavascriptInterface;

import app.bootstrap.MainApplication;
import app.bootstrap.WebViewActivity;

public final class PlainJsBridge {
    public final PlainWebController controller;

    public PlainJsBridge(PlainWebController controller) {
        this.controller = controller;
    }

    @JavascriptInterface
    public void down(String str, String str2) {
        ((WebViewActivity) controller.context).runOnUiThread(new DownloadTask(controller.context, str2, str, 0));
    }

    @JavascriptInterface
    public void openImage(String str) {
        controller.getClass();
    }

    @JavascriptInterface
    public void getSource(String str) {
        if ("true".equals(str) || "false".equals(str)) {
            MainApplication.enabled = "true".equals(str);
        }
    }
}
