/*
 * Sets up an X5WebView and holds the state its PageClient, X5ChromeClient and progress listeners
 * share through public fields. The constructor builds the clients, registers the JavaScript
 * bridge, restores the persisted text zoom and applies settings. It then focuses the view and
 * styles the progress bar. The clients are attached last. Compared with the plain controller,
 * setup also turns on the app cache and calls X5 extension methods when the extension is present.
 * animateProgress drives the bar through ProgressUpdateListener and ProgressAnimatorListener.
 */
package app.ui2;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewExtension;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebViewClient;


import app.bootstrap.MainApplication;
import app.bootstrap.TextDecoder;
import app.bootstrap.WebViewActivity;
import app.bootstrap.web.X5WebView;
import app.ui.PageClient;

import app.display.PagePixels;

import app.config.AppConfig;

public final class X5WebController {
    /**
     * Read by X5ChromeClient.onProgressChanged. A value of 95 or more there starts the final
     * animation to 100.
     */
    public int progress;
    public final WebViewActivity activity;
    public final Context context;
    /**
     * Stored alongside fullscreenView by onShowCustomView. onHideCustomView calls it after
     * removing the view.
     */
    public IX5WebChromeClient.CustomViewCallback customViewCallback;
    /**
     * Non-null exactly while a custom video view is attached to the decor view. onShowCustomView
     * dismisses a second view while this is set.
     */
    public View fullscreenView;
    /**
     * Created on the first getVideoLoadingProgressView call and reused afterwards.
     */
    public View loadingView;
    public final ProgressBar progressBar;
    /**
     * At most one animation runs at a time, because animateProgress cancels the previous one.
     */
    public ValueAnimator progressAnimator;
    public final X5WebView webView;
    public WebSettings settings;

    /**
     * Both activity and context are WebViewActivity instances. The chrome client and the bridge
     * cast context back to the activity.
     */
    public X5WebController(WebViewActivity activity, X5WebView webView, ProgressBar progressBar, WebViewActivity context) {
        this.progress = 0;

        this.activity = activity;
        this.webView = webView;
        this.progressBar = progressBar;
        this.context = context;

        // Created before settings are applied but attached only at the end of the constructor.
        WebViewClient pageClient = new PageClient(1, this);
        WebChromeClient chromeClient = new X5ChromeClient(this);

        settings = webView.getSettings();

        webView.addJavascriptInterface(new X5JsBridge(this), TextDecoder.decodeText(""));

        settings.setBlockNetworkImage(false);

        // Throws if the application context is not set yet, so construction must follow
        // application start-up.
        Context appContext = MainApplication.appContext;
        if (appContext == null) {
            throw new IllegalStateException();
        }
        int currentZoom = PagePixels.textZoom;
        // Opens the preferences once and caches them in AppConfig.prefs, where other code also
        // reads them.
        if (AppConfig.prefs == null) {
            AppConfig.prefs = appContext.getSharedPreferences("", Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
        }
        // A stored value overrides PagePixels.textZoom. The in-memory value is only the default.
        currentZoom = AppConfig.prefs.getInt("", currentZoom);
        PagePixels.textZoom = currentZoom;
        // A zoom below 50 is rejected. For example, a stored 20 becomes 100 in memory and is
        // committed back, so it does not recur on the next start.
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

        // Enabling the view and requesting focus in several ways lets the page take key and touch
        // input right away.
        webView.setEnabled(true);
        webView.requestFocus();
        webView.requestFocus(View.FOCUS_DOWN);
        webView.requestFocusFromTouch();

        // A range of 0 to 100 matches the progress values X5ChromeClient receives.
        progressBar.setProgress(0);
        progressBar.setMax(100);
        progressBar.setBackgroundColor(Color.rgb(86, 146, 165));
        progressBar.setPadding(-5, 0, -5, 0);
        progressBar.setSecondaryProgress(0);

        webView.setWebViewClient(pageClient);
        webView.setWebChromeClient(chromeClient);
    }

    /**
     * Applies general browsing settings, then X5-only extension settings when the extension
     * exists.
     */
    private void setupWebSettings(X5WebView webView) {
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
        // An empty AppConfig.userAgent keeps the view's default user agent.
        if (!"".equals(AppConfig.userAgent)) {
            s.setUserAgentString(AppConfig.userAgent);
        }
        s.setCacheMode(WebSettings.LOAD_DEFAULT);
        s.setDatabaseEnabled(true);
        s.setDomStorageEnabled(true);
        s.setGeolocationEnabled(true);
        s.setPluginState(WebSettings.PluginState.ON_DEMAND);
        s.setAppCacheEnabled(true);
        // Long.MAX_VALUE sets no app-side limit on the app cache size.
        s.setAppCacheMaxSize(Long.MAX_VALUE);
        // The app cache and database paths both come from private app directories obtained with
        // getDir.
        s.setAppCachePath(webView.getContext().getApplicationContext().getDir(TextDecoder.decodeText(""), Context.MODE_MULTI_PROCESS).getPath());
        s.setDatabasePath(webView.getContext().getDir(TextDecoder.decodeText(""), Context.MODE_MULTI_PROCESS).getPath());

        // 混合内容策略
        s.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        // Images load automatically. setBlockNetworkImage(false) in the constructor also lets
        // network images through.
        s.setLoadsImagesAutomatically(true);
        s.setRenderPriority(WebSettings.RenderPriority.HIGH);

        // X5 专属扩展设置
        if (webView.getX5WebViewExtension() != null) {
            Bundle data = new Bundle();
            data.putBoolean(TextDecoder.decodeText(""), true);
            data.putBoolean(TextDecoder.decodeText(""), false);
            data.putInt(TextDecoder.decodeText(""), 1);
            webView.getX5WebViewExtension().invokeMiscMethod(TextDecoder.decodeText(""), data);
        }
        // Looked up again and null-checked separately, so this step does not depend on the block
        // above.
        IX5WebViewExtension ext = webView.getX5WebViewExtension();
        if (ext != null) {
            ext.setScrollBarFadingEnabled(false);
        }
    }

    /**
     * Cancels any running animation, removing its update listeners first so it stops feeding the
     * bar. It then animates from from to to over duration milliseconds with deceleration, passing
     * 1 where the plain controller passes 0.
     */
    public final void animateProgress(int from, int to, int duration) {
        if (progressAnimator != null && progressAnimator.isRunning()) {
            progressAnimator.removeAllUpdateListeners();
            progressAnimator.cancel();
        }
        progressAnimator = ValueAnimator.ofInt(from, to);
        progressAnimator.addUpdateListener(new ProgressUpdateListener(1, this));
        progressAnimator.addListener(new ProgressAnimatorListener(1, this));
        progressAnimator.setDuration(duration);
        progressAnimator.setInterpolator(new android.view.animation.DecelerateInterpolator());
        progressAnimator.start();
    }
}
