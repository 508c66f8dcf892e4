/*
 * Ties the system web view's navigation events to a PlainWebController. A link tap resets the
 * controller's progress and starts its bar animation. Page start and finish each push text to the
 * activity's address bar. A finish also hides the bar, shows the web view, queues message 0 and
 * refreshes the nav buttons. Certificate errors stop the load. The activity reference may be null,
 * in which case only the progress bar and web view change.
 */
package app.ui;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.ui2.PlainWebController;

// The android.webkit counterpart of PageClient, for the system web view: mode 1's progress and
// address bar, and mode 0's message 0 and nav buttons after a page finished.
public final class PageWebClient extends WebViewClient {

    public final int mode;
    public final PlainWebController target;

    public PageWebClient(int mode, PlainWebController target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        PlainWebController self = target;
        // Progress is reset before the animation, so a bar left at 100 by the previous page does
        // not start out full.
        self.progress = 0;
        self.progressBar.setProgress(0);
        self.progressBar.setVisibility(View.VISIBLE);
        self.animateProgress(0, 95, 400);
        // Returning false lets the web view load the request itself; this method only starts the
        // progress display.
        return false;
    }

    @Override
    public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Cancelling refuses the load of any page whose certificate fails, with no way for the
        // user to proceed.
        handler.cancel();
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        if (target.activity != null) {
            target.activity.setAddressAndLoad(url);
        }
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        target.progressBar.setVisibility(View.GONE);
        target.webView.setVisibility(View.VISIBLE);
        if (target.activity != null) {
            // On finish the page title replaces the URL that onPageStarted put in the address bar.
            target.activity.setAddressAndLoad(view.getTitle());
            // Message 0 reaches the activity's handler 5000 ms after each finished page.
            target.activity.uiHandler.sendEmptyMessageDelayed(0, 5000);
            target.activity.updateNavButtons();
        }
        super.onPageFinished(view, url);
    }
}
