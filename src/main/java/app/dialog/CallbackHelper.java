package app.dialog;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import app.bootstrap.WebViewActivity;
import app.bootstrap.web.SystemWebView;
import app.bootstrap.web.X5WebView;
import app.config.AppConfig;
import app.ui.DownloadStartListener;
import app.ui.PageClient;
import app.ui2.PlainWebController;
import app.ui2.X5WebController;
import hongyecq.com.R;

/**
 * Both message codes must reach the activity on the main thread, whichever thread sends them. Code
 * 0 hides the loading layout. Code 1 builds the web view: AppConfig.useX5 picks the X5 or the
 * system engine, the view fills the container and is stored in the activity's engine field and in
 * currentView, a controller and a download listener are attached to it, and the first URL is
 * loaded last. Any other code is ignored.
 */
public final class CallbackHelper extends Handler {

    public final WebViewActivity activity;

    public CallbackHelper(WebViewActivity activity) {
        // Bound to the main looper, so handleMessage runs on the UI thread whatever thread posts.
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        WebViewActivity a = activity;
        switch (msg.what) {
            case 0:
                a.loadingLayout.setVisibility(View.GONE);
                return;
            case 1:
                // Runs before either branch hands a.progressBar to its controller.
                a.initProgressBar();
                ViewGroup container = a.findViewById(R.id.f44y);
                if (AppConfig.useX5) {
                    X5WebView view = new X5WebView(a);
                    container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    a.x5WebView = view;
                    a.currentView = view;
                    new X5WebController(a, view, a.progressBar, a);
                    view.setWebViewClient(new PageClient(0, a));
                    view.setDownloadListener(new DownloadStartListener(a));
                    // Called after a.x5WebView has been assigned.
                    a.applyX5Settings();
                } else {
                    SystemWebView view = new SystemWebView(a);
                    container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    a.systemWebView = view;
                    a.currentView = view;
                    new PlainWebController(a, view, a.progressBar, a);
                    view.setDownloadListener(new SystemDownloadListener(a));
                }
                // Runs only once the view is attached, stored and wired.
                a.loadInitialUrl();
                return;
            default:
        }
    }
}
