package app.ui;

import com.tencent.smtt.sdk.DownloadListener;

import app.bootstrap.WebViewActivity;
import app.ui3.DispatchRunnable;

// The X5 web view's download listener: the link is checked off the main thread.
public final class DownloadStartListener implements DownloadListener {

    public final WebViewActivity host;

    public DownloadStartListener(WebViewActivity host) {
        this.host = host;
    }

    @Override
    public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        new Thread(new DispatchRunnable(this, 9, url)).start();
    }
}
