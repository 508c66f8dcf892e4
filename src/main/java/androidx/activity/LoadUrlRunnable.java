package androidx.activity;

import app.bootstrap.WebViewActivity;
import app.dialog.SystemDownloadListener;
import app.ui.DownloadStartListener;
import app.ui3.DispatchRunnable;

// Loads a download link that is not handed to the browser in the page, on the main thread.
public final class LoadUrlRunnable implements Runnable {

    public final int kind;
    public final DispatchRunnable task;

    public LoadUrlRunnable(int kind, DispatchRunnable task) {
        this.kind = kind;
        this.task = task;
    }

    @Override
    public final void run() {
        WebViewActivity host;
        if (kind == 10) {
            host = ((SystemDownloadListener) task.first).host;
        } else {
            host = ((DownloadStartListener) task.first).host;
        }
        host.loadUrl((String) task.second);
    }
}
