/*
 * Sets up a SystemWebView for browsing and holds the state that its page client, chrome client and
 * progress listeners share through public fields. The constructor first builds the clients and
 * registers the JavaScript bridge. It then restores a persisted text zoom, applies the web
 * settings, gives the view focus and styles the progress bar. The clients are attached to the view
 * last. animateProgress moves the progress bar between two values through ProgressUpdateListener
 * and ProgressAnimatorListener.
 */
package app.ui2;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;


import app.bootstrap.MainApplication;
import app.bootstrap.TextDecoder;
import app.bootstrap.WebViewActivity;
import app.bootstrap.web.SystemWebView;
import app.ui.PageWebClient;

import app.display.PagePixels;

import app.config.AppConfig;

public final class PlainWebController {
    /**
     * Set to 0 in the constructor. This class never changes it after that.
     */
    public int progress;
    public final WebViewActivity activity;
    public final Context context;
    public WebChromeClient.CustomViewCallback customViewCallback;
    public View fullscreenView;
    public View loadingView;
    public final ProgressBar progressBar;
    /**
     * Holds at most one live animation, because animateProgress replaces any running one.
     */
    public android.animation.ValueAnimator progressAnimator;
    public final SystemWebView webView;
    public WebSettings settings;

    /**
     * Both activity and context receive a WebViewActivity. The context field is the one the bridge
     * and the clients cast back to an activity.
     */
    public PlainWebController(WebViewActivity activity, SystemWebView webView, ProgressBar progressBar, WebViewActivity context) {
        this.progress = 0;

        this.activity = activity;
        this.webView = webView;
        this.progressBar = progressBar;
        this.context = context;

        // Built here but attached at the end of the constructor, after the settings and zoom are
        // in place.
        WebViewClient pageClient = new PageWebClient(1, this);
        WebChromeClient chromeClient = new VideoChromeClient(this);

        settings = webView.getSettings();

        webView.addJavascriptInterface(new PlainJsBridge(this), TextDecoder.decodeText(""));

        settings.setBlockNetworkImage(false);

        // Fails fast if the application context has not been set yet, so the controller must be
        // created after the application sets MainApplication.appContext.
        Context appContext = MainApplication.appContext;
        if (appContext == null) {
            throw new IllegalStateException();
        }
        int currentZoom = PagePixels.textZoom;
        // The preferences are opened lazily and cached in AppConfig.prefs, so every later reader
        // shares the same instance.
        if (AppConfig.prefs == null) {
            AppConfig.prefs = appContext.getSharedPreferences("", Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
        }
        // The stored zoom wins. PagePixels.textZoom is only the fallback when nothing is stored.
        currentZoom = AppConfig.prefs.getInt("", currentZoom);
        PagePixels.textZoom = currentZoom;
        // A stored zoom below 50 counts as invalid. For example, a stored 30 is reset to 100 in
        // PagePixels and written back synchronously with commit, so the next launch reads 100.
        if (currentZoom < 50) {
            PagePixels.textZoom = 100;
            Context saveContext = MainApplication.appContext;
            if (saveContext == null) {
                throw new IllegalStateException();
            }
            currentZoom = PagePixels.textZoom;
            if (AppConfig.prefs == null) {
                AppConfig.prefs = saveContext.getSharedPreferences("", Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
            }
            AppConfig.prefs.edit().putInt("", currentZoom).commit();
        }
        settings.setTextZoom(currentZoom);

        setupWebSettings(webView);

        webView.setEnabled(true);
        webView.requestFocus();
        webView.requestFocus(View.FOCUS_DOWN);
        webView.requestFocusFromTouch();

        // The bar's range is 0 to 100, the same scale as the WebView progress callbacks.
        progressBar.setProgress(0);
        progressBar.setMax(100);
        progressBar.setBackgroundColor(Color.rgb(86, 146, 165));
        progressBar.setPadding(-5, 0, -5, 0);
        progressBar.setSecondaryProgress(0);

        webView.setWebViewClient(pageClient);
        webView.setWebChromeClient(chromeClient);
    }

    /**
     * Reads the settings again from the view. They are the same object as the settings field,
     * because both come from getSettings on this view.
     */
    private void setupWebSettings(SystemWebView webView) {
        WebSettings s = webView.getSettings();

        s.setJavaScriptEnabled(true);
        s.setJavaScriptCanOpenWindowsAutomatically(true);
        s.setAllowFileAccess(true);
        s.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        s.setSupportZoom(false);
        s.setBuiltInZoomControls(false);
        s.setDisplayZoomControls(false);
        s.setUseWideViewPort(true);
        s.setSupportMultipleWindows(false);

        s.setLoadWithOverviewMode(true);
        // An empty AppConfig.userAgent keeps the WebView's default user agent.
        if (!"".equals(AppConfig.userAgent)) {
            s.setUserAgentString(AppConfig.userAgent);
        }
        s.setCacheMode(WebSettings.LOAD_DEFAULT);
        s.setDatabaseEnabled(true);
        s.setDomStorageEnabled(true);
        s.setGeolocationEnabled(true);
        s.setPluginState(WebSettings.PluginState.ON_DEMAND);
        webView.getContext().getApplicationContext().getDir(TextDecoder.decodeText(""), Context.MODE_MULTI_PROCESS).getPath();
        s.setDatabasePath(webView.getContext().getDir(TextDecoder.decodeText(""), Context.MODE_MULTI_PROCESS).getPath());

        // HTTPS pages will not load HTTP subresources.
        s.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        s.setLoadsImagesAutomatically(true);
        s.setRenderPriority(WebSettings.RenderPriority.HIGH);
    }

    /**
     * Cancels any running animation before starting a new one from from to to over duration
     * milliseconds. The update listeners are removed first, so the old animator sends no more
     * values to the bar. Its other listener still receives the cancel and end callbacks.
     */
    public final void animateProgress(int from, int to, int duration) {
        if (progressAnimator != null && progressAnimator.isRunning()) {
            progressAnimator.removeAllUpdateListeners();
            progressAnimator.cancel();
        }
        progressAnimator = android.animation.ValueAnimator.ofInt(from, to);
        progressAnimator.addUpdateListener(new ProgressUpdateListener(0, this));
        progressAnimator.addListener(new ProgressAnimatorListener(0, this));
        progressAnimator.setDuration(duration);
        progressAnimator.setInterpolator(new android.view.animation.DecelerateInterpolator());
        progressAnimator.start();
    }
}
