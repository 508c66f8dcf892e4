package app.dialog;

import android.webkit.DownloadListener;

import app.bootstrap.WebViewActivity;
import app.ui3.DispatchRunnable;

// The system web view's download listener: the link is checked off the main thread.
public final class SystemDownloadListener implements DownloadListener {

    public final WebViewActivity host;

    public SystemDownloadListener(WebViewActivity host) {
        this.host = host;
    }

    @Override
    public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        new Thread(new DispatchRunnable(this, 8, url)).start();
    }
}
