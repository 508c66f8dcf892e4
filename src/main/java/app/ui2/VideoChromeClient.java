/*
 * Handles WebView chrome events for a page managed by PlainWebController, whose fields hold the
 * shared state: context, webView, progress bar, loading view, fullscreen view and custom-view
 * callback. onShowCustomView moves a fullscreen video view onto the activity's decor view and
 * hides the WebView. onHideCustomView reverses this using the stored callback, so it depends on a
 * prior show. JavaScript alert and confirm become PromptDialogs whose buttons resolve the
 * JsResult, permission requests are handed to the UI thread, progress updates reveal the page, and
 * file choosers hand their callback to WebViewActivity.
 */
package app.ui2;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import app.ui.PromptDialog;

import hongyecq.com.R;

import java.util.Collections;

import app.bootstrap.MainApplication;
import app.bootstrap.TextDecoder;
import app.bootstrap.WebViewActivity;
import app.ui3.DispatchRunnable;

import app.common.MessageEvent;
import org.greenrobot.eventbus.EventBus;
import app.config.AppConfig;

public final class VideoChromeClient extends WebChromeClient {
    /**
     * Shared controller; its context is cast to Activity in several handlers and to
     * WebViewActivity for file choosing.
     */
    public final PlainWebController state;

    public VideoChromeClient(PlainWebController plainWebController) {
        this.state = plainWebController;
        TextDecoder.decodeText("");
    }

    public static void noop(String str, String str2) {
        TextDecoder.decodeText("");
    }

    public static String checkpoint() {
        return TextDecoder.decodeText("");
    }

    // Decodes a Base64 string and post-processes its second split segment; returns the input unchanged on failure.
    public static String decodeBase64Text(String str) {
        try {
            Thread.currentThread();
            byte[] bytes = Base64.decode(str, 0);
            SystemClock.elapsedRealtime();
            String str2 = new String(bytes);
            checkpoint();
            Collections.emptyList();
            // Decoded text that splits into fewer than two parts throws here, and the catch
            // returns the original input.
            str = str2.split("")[1];
            Looper.getMainLooper();
        } catch (Exception e) {
            checkpoint();
            return str;
        }
        ViewConfiguration.getLongPressTimeout();
        checkpoint();
        checkpoint();
        Thread.currentThread();
        String replace = str.replace("\\'", "'");
        Collections.emptyList();
        checkpoint();
        VelocityTracker.obtain();
        checkpoint();
        noop("\n", "\n");
        String replace2 = replace.replace("", "\n");
        ViewConfiguration.getLongPressTimeout();
        checkpoint();
        noop("", "");
        checkpoint();
        ViewConfiguration.getLongPressTimeout();
        String replace3 = replace2.replace("", "");
        ViewConfiguration.getLongPressTimeout();
        checkpoint();
        return replace3;
    }

    @Override
    public final View getVideoLoadingProgressView() {
        PlainWebController plainWebController = this.state;
        // Inflated on the first call and reused afterwards.
        if (plainWebController.loadingView == null) {
            Context context = plainWebController.context;
            plainWebController.loadingView = LayoutInflater.from(context).inflate(R.layout.pk4z, null);
        }
        View view = plainWebController.loadingView;
        checkpoint();
        return view;
    }

    @Override
    public final boolean onCreateWindow(WebView webView, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        // Delegates to the platform default, which for WebChromeClient returns false, so no new
        // window is created.
        return super.onCreateWindow(webView, isDialog, isUserGesture, resultMsg);
    }

    @Override
    public final void onHideCustomView() {
        // In disabled mode onShowCustomView never attaches a view, so there is nothing to tear
        // down.
        if (!AppConfig.fullscreenDisabled) {
            PlainWebController plainWebController = this.state;
            // No attached view means nothing to undo, which also makes a repeated hide harmless.
            if (plainWebController.fullscreenView == null) {
                checkpoint();
                return;
            }
            Context context = plainWebController.context;
            String str = AppConfig.orientation;
            checkpoint();
            Looper.getMainLooper();
            ((Activity) context).setRequestedOrientation(!str.equals(decodeBase64Text(TextDecoder.decodeText(""))) ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            plainWebController.fullscreenView.setVisibility(View.GONE);
            ((ViewGroup) ((Activity) context).getWindow().getDecorView()).removeView(plainWebController.fullscreenView);
            // Clearing the field lets the next onShowCustomView attach a new view instead of
            // taking its already-showing branch.
            plainWebController.fullscreenView = null;
            plainWebController.customViewCallback.onCustomViewHidden();
            plainWebController.webView.setVisibility(View.VISIBLE);
            // Restores the configured full-screen setting, undoing applyFullScreen(true) from
            // onShowCustomView.
            if (context instanceof WebViewActivity) {
                ((WebViewActivity) context).applyFullScreen(AppConfig.fullScreen);
            }
        }
        checkpoint();
    }

    @Override
    public final boolean onJsAlert(WebView webView, String url, String message, JsResult jsResult) {
        PlainWebController plainWebController = this.state;
        Context context = plainWebController.context;
        try {
            // Returning true keeps the page waiting until a button resolves jsResult; listener
            // codes 1 and 0 tell the buttons apart.
            PromptDialog promptDialog = new PromptDialog(context);
            promptDialog.title = context.getString(R.string.bh1k);
            promptDialog.message = message;
            String string = context.getString(R.string.tpk9);
            JsResultListener jsResultListener = new JsResultListener(jsResult, 1);
            promptDialog.positiveText = string;
            promptDialog.positiveListener = jsResultListener;
            String string2 = context.getString(R.string.ib94);
            JsResultListener jsResultListener2 = new JsResultListener(jsResult, 0);
            promptDialog.negativeText = string2;
            promptDialog.negativeListener = jsResultListener2;
            promptDialog.show();
        } catch (Exception ignored) {
            // If building or showing the dialog fails, the result is cancelled so the page's alert
            // call returns.
            jsResult.cancel();
        }
        return true;
    }

    @Override
    public final boolean onJsConfirm(WebView webView, String url, String message, JsResult jsResult) {
        PlainWebController plainWebController = this.state;
        Context context = plainWebController.context;
        // Unlike onJsAlert there is no try here, so a dialog failure propagates to the caller;
        // codes 3 and 2 tell the buttons apart.
        PromptDialog promptDialog = new PromptDialog(context);
        promptDialog.title = context.getString(R.string.kyal);
        promptDialog.message = message;
        String string = context.getString(R.string.tpk9);
        JsResultListener jsResultListener = new JsResultListener(jsResult, 3);
        promptDialog.positiveText = string;
        promptDialog.positiveListener = jsResultListener;
        String string2 = context.getString(R.string.ib94);
        JsResultListener jsResultListener2 = new JsResultListener(jsResult, 2);
        promptDialog.negativeText = string2;
        promptDialog.negativeListener = jsResultListener2;
        promptDialog.show();
        return true;
    }

    @Override
    public final void onPermissionRequest(PermissionRequest permissionRequest) {
        PlainWebController plainWebController = this.state;
        Context context = plainWebController.context;
        ((Activity) context).runOnUiThread(new DispatchRunnable(this, 10, permissionRequest));
        checkpoint();
    }

    @Override
    public final void onProgressChanged(WebView webView, int newProgress) {
        PlainWebController plainWebController = this.state;
        int progress = plainWebController.progress;
        // When the controller's own progress is already at least 95 and the page reports at least
        // 40, the bar is animated to 100.
        if (progress >= 95 && newProgress >= 40) {
            plainWebController.animateProgress(progress, 100, 100);
        }
        // Example: at newProgress 50 the bar is hidden, but the WebView stays hidden until 60.
        if (newProgress >= 40 && plainWebController.progressBar.getVisibility() == View.VISIBLE) {
            plainWebController.progressBar.setVisibility(View.GONE);
        }
        if (newProgress >= 60 && plainWebController.webView.getVisibility() != View.VISIBLE) {
            plainWebController.webView.setVisibility(View.VISIBLE);
        }
        super.onProgressChanged(webView, newProgress);
        checkpoint();
    }

    @Override
    public final void onReceivedIcon(WebView webView, Bitmap bitmap) {
        super.onReceivedIcon(webView, bitmap);
        checkpoint();
    }

    @Override
    public final void onReceivedTitle(WebView webView, String title) {
        super.onReceivedTitle(webView, title);
        WebViewActivity webViewActivity = this.state.activity;
        // The activity is optional; without one the title is ignored.
        if (webViewActivity != null) {
            webViewActivity.setAddressAndLoad(title);
        }
        checkpoint();
    }

    @Override
    public final void onReceivedTouchIconUrl(WebView webView, String url, boolean precomposed) {
        super.onReceivedTouchIconUrl(webView, url, precomposed);
        checkpoint();
    }

    @Override
    public final void onShowCustomView(View view, WebChromeClient.CustomViewCallback customViewCallback) {
        // Posts event 332341 on the default EventBus and sets both MainApplication flags before
        // any fullscreen handling, including in disabled mode.
        MessageEvent messageEvent = new MessageEvent(332341);
        EventBus.getDefault().post(messageEvent);
        MainApplication.enabled = true;
        MainApplication.initialized = true;
        PlainWebController plainWebController = this.state;
        Context context = plainWebController.context;
        if (context instanceof WebViewActivity && !AppConfig.fullscreenDisabled) {
            ((WebViewActivity) context).applyFullScreen(true);
        }
        if (AppConfig.fullscreenDisabled) {
            // Disabled mode tells the WebView at once that the view is hidden, so the page leaves
            // fullscreen.
            customViewCallback.onCustomViewHidden();
        } else {
            plainWebController.webView.setVisibility(View.GONE);
            // A view is already showing, so the new one is refused and the method returns early,
            // skipping the popup.
            if (plainWebController.fullscreenView != null) {
                customViewCallback.onCustomViewHidden();
                super.onShowCustomView(view, customViewCallback);
                checkpoint();
                return;
            }
            // addView throws if the view still has a parent, so it is detached first.
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            plainWebController.fullscreenView = view;
            ((ViewGroup) ((Activity) context).getWindow().getDecorView()).addView(plainWebController.fullscreenView, layoutParams);
            // Stored for onHideCustomView, which calls it after removing the view.
            plainWebController.customViewCallback = customViewCallback;
        }
        if (AppConfig.showFullscreenPopup) {
            WebViewActivity webViewActivity = (WebViewActivity) context;
            PopupWindow popupWindow = webViewActivity.popupMenu;
            // The popup is anchored below R.id.f44y and handed to a PopupDismissThread.
            popupWindow.showAsDropDown(webViewActivity.findViewById(R.id.f44y));
            new PopupDismissThread(popupWindow).start();
        }
        super.onShowCustomView(view, customViewCallback);
        checkpoint();
    }

    @Override
    public final boolean onShowFileChooser(WebView webView, ValueCallback valueCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        PlainWebController plainWebController = this.state;
        Context context = plainWebController.context;
        ((WebViewActivity) context).lollipopFileCallback = valueCallback;
        ((WebViewActivity) context).showMenuDialog();
        return true;
    }
}
