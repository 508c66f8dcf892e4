/*
 * A Runnable carrying a host activity, a second activity, a link and a kind; only kind 3 acts,
 * opening the link in the system browser through the host, and any other kind does nothing when
 * run.
 */
package app.task;

import android.app.Activity;

import app.bootstrap.WebViewActivity;

public final class UiRunnable implements Runnable {

    public final WebViewActivity host;
    public final Activity activity;
    public final String url;
    public final int kind;

    public UiRunnable(WebViewActivity host, Activity activity, String url, int kind) {
        this.host = host;
        this.activity = activity;
        this.url = url;
        this.kind = kind;
    }

    @Override
    public final void run() {
        if (kind == 3) {
            // the checked link goes to the system browser
            WebViewActivity.openInBrowser(host, url);
        }
    }
}
