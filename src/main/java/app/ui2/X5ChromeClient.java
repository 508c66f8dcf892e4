/*
 * Handles X5 chrome callbacks for the view owned by an X5WebController, reading and writing that
 * controller's public fields. As load progress rises, it hides the progress bar and reveals the
 * page. File choosers are handed to the activity's menu dialog. JavaScript alerts, confirms and
 * geolocation prompts become PromptDialogs. Fullscreen video is added to the window's decor view
 * by onShowCustomView, which stores the view and its callback. onHideCustomView later consumes
 * that view and callback to restore the page.
 */
package app.ui2;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import app.ui.PromptDialog;

import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.PermissionRequest;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import hongyecq.com.R;

import java.net.URL;
import java.util.Collections;

import app.bootstrap.MainApplication;
import app.bootstrap.TextDecoder;
import app.bootstrap.WebViewActivity;
import app.ui3.DispatchRunnable;
import app.common.MessageEvent;
import app.config.AppConfig;
import org.greenrobot.eventbus.EventBus;

public final class X5ChromeClient extends WebChromeClient {

    /**
     * Gives the client access to the controller's shared progress, fullscreen and view fields.
     */
    public final X5WebController controller;

    public X5ChromeClient(X5WebController controller) {
        super();
        this.controller = controller;
        decodeDefault();
    }

    /**
     * Returns TextDecoder's result for an empty input. The callers in this class do not use the
     * returned value.
     */
    public static String decodeDefault() {
        return TextDecoder.decodeText("");
    }

    public static void decodePair(String first, String second) {
        TextDecoder.decodeText("");
    }

    // Base64 解码后取分隔后的第二段，并还原转义字符；失败时原样返回
    public static String unwrapText(String encoded) {
        String part;
        try {
            // Any exception in the Base64 decode, or a split with fewer than two parts, lands in
            // the catch and returns the input unchanged.
            byte[] bytes = Base64.decode(encoded, 0);
            ViewConfiguration.getLongPressTimeout();
            String decoded = new String(bytes);
            decodeDefault();
            ViewConfiguration.getPressedStateDuration();
            String[] parts = decoded.split("");
            Looper.getMainLooper();
            part = parts[1];
        } catch (Exception e) {
            decodeDefault();
            return encoded;
        }
        System.currentTimeMillis();
        decodeDefault();
        decodePair("\\'", "\\'");
        decodeDefault();
        decodePair("'", "'");
        // An escaped quote becomes a plain one. For example, it\'s becomes it's.
        String unescaped = part.replace("\\'", "'");
        System.nanoTime();
        decodeDefault();
        decodePair("", "");
        decodeDefault();
        decodePair("\n", "\n");
        String withBreaks = unescaped.replace("", "\n");
        Thread.currentThread();
        decodeDefault();
        Collections.emptySet();
        decodeDefault();
        decodePair("", "");
        String result = withBreaks.replace("", "");
        SystemClock.elapsedRealtime();
        decodeDefault();
        return result;
    }

    /**
     * The thresholds form stages. With controller.progress at 95 or more and a new value of at
     * least 40, the bar animates to 100 over 100 ms. At 40 or more the bar is hidden, and at 60 or
     * more the page view is shown. So a value of 50 hides the bar but leaves a hidden page hidden
     * until 60.
     */
    @Override
    public final void onProgressChanged(WebView webView, int progress) {
        if (controller.progress >= 95 && progress >= 40) {
            controller.animateProgress(controller.progress, 100, 100);
        }
        if (progress >= 40 && controller.progressBar.getVisibility() == View.VISIBLE) {
            controller.progressBar.setVisibility(View.GONE);
        }
        if (progress >= 60 && controller.webView.getVisibility() != View.VISIBLE) {
            controller.webView.setVisibility(View.VISIBLE);
        }

        super.onProgressChanged(webView, progress);
        decodeDefault();
    }

    /**
     * Single-file chooser path. The callback is stored on the activity, and the activity's menu
     * dialog is shown so the user can pick a source.
     */
    @Override
    public final void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
        ((WebViewActivity) controller.context).singleFileCallback = valueCallback;
        ((WebViewActivity) controller.context).showMenuDialog();
        decodeDefault();
    }

    /**
     * The event is posted before anything else. The global flags are then set whether fullscreen
     * is disabled or not.
     */
    @Override
    public final void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
        EventBus.getDefault().post(new MessageEvent(332341));
        // 设置全局状态为播放视频状态
        MainApplication.enabled = true;
        MainApplication.initialized = true;

        // Fullscreen is applied only when it is enabled and the context is a WebViewActivity.
        if (controller.context instanceof WebViewActivity && !AppConfig.fullscreenDisabled) {
            ((WebViewActivity) controller.context).applyFullScreen(true);
        }
        // When fullscreen is disabled, the page's request is dismissed at once. The code then
        // still falls through to the popup and the super call.
        if (AppConfig.fullscreenDisabled) {
            callback.onCustomViewHidden();
        } else {
            controller.webView.setVisibility(View.GONE);
            // A second custom view while one is already shown is dismissed. The method returns
            // early, so the popup is skipped.
            if (controller.fullscreenView != null) {
                callback.onCustomViewHidden();
                super.onShowCustomView(view, callback);
                decodeDefault();
                return;
            }
            // A view can have only one parent, and addView throws IllegalStateException if it
            // still has one.
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Storing the view marks fullscreen as active. onHideCustomView checks this field
            // before undoing anything.
            controller.fullscreenView = view;
            ((ViewGroup) ((Activity) controller.context).getWindow().getDecorView()).addView(controller.fullscreenView, lp);
            controller.customViewCallback = callback;
        }

        // 视频播放时，弹出悬浮窗
        if (AppConfig.showFullscreenPopup) {
            // The popup is anchored to a view in the activity layout and then handed to a
            // PopupDismissThread.
            PopupWindow popupWindow = ((WebViewActivity) controller.context).popupMenu;
            popupWindow.showAsDropDown(((WebViewActivity) controller.context).findViewById(R.id.f44y));
            new PopupDismissThread(popupWindow).start();
        }

        super.onShowCustomView(view, callback);
        decodeDefault();
    }

    /**
     * Does nothing when fullscreen is disabled or no custom view is stored. Otherwise it undoes
     * the work of onShowCustomView.
     */
    @Override
    public final void onHideCustomView() {
        if (!AppConfig.fullscreenDisabled) {
            if (controller.fullscreenView == null) {
                decodeDefault();
                return;
            }
            Context cx = controller.context;
            decodeDefault();
            String matchValue = TextDecoder.decodeText("");
            decodePair(matchValue, matchValue);
            ((Activity) cx).setRequestedOrientation(!AppConfig.orientation.equals(unwrapText(matchValue)) ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

            controller.fullscreenView.setVisibility(View.GONE);
            ViewGroup decor = (ViewGroup) ((Activity) cx).getWindow().getDecorView();
            decor.removeView(controller.fullscreenView);
            // Clearing the field lets the next onShowCustomView proceed instead of being
            // dismissed.
            controller.fullscreenView = null;
            // This callback was stored together with fullscreenView in onShowCustomView, so it is
            // set whenever this line is reached.
            controller.customViewCallback.onCustomViewHidden();
            controller.webView.setVisibility(View.VISIBLE);

            // Restores the configured fullscreen setting instead of forcing fullscreen off.
            if (cx instanceof WebViewActivity) {
                ((WebViewActivity) cx).applyFullScreen(AppConfig.fullScreen);
            }
        }
        decodeDefault();
    }

    /**
     * Returning true tells the WebView the app will answer filePathCallback. The activity now
     * holds it.
     */
    @Override
    public final boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        ((WebViewActivity) controller.context).multiFileCallback = filePathCallback;
        ((WebViewActivity) controller.context).showMenuDialog();
        return true;
    }

    /**
     * Every title the page reports is forwarded to the activity. A null activity skips the
     * forward.
     */
    @Override
    public final void onReceivedTitle(WebView webView, String title) {
        super.onReceivedTitle(webView, title);
        WebViewActivity activity = controller.activity;
        if (activity != null) {
            activity.setAddressAndLoad(title);
        }
        decodeDefault();
    }

    @Override
    public final void onReceivedIcon(WebView webView, Bitmap bitmap) {
        super.onReceivedIcon(webView, bitmap);
        decodeDefault();
    }

    @Override
    public final void onReceivedTouchIconUrl(WebView webView, String url, boolean precomposed) {
        super.onReceivedTouchIconUrl(webView, url, precomposed);
        decodeDefault();
    }

    /**
     * The decision is made by a DispatchRunnable run on the UI thread, which receives both this
     * client and the request.
     */
    @Override
    public final void onPermissionRequest(PermissionRequest request) {
        Activity activity = (Activity) controller.context;
        activity.runOnUiThread(new DispatchRunnable(this, 11, request));
        decodeDefault();
    }

    /**
     * Returns true, so the WebView waits for one of the dialog listeners to answer result. If
     * building or showing the dialog throws, the result is cancelled so the page script is not
     * left waiting.
     */
    @Override
    public final boolean onJsAlert(WebView webView, String url, String message, JsResult result) {
        try {
            Context mContext = controller.context;
            PromptDialog dlg = new PromptDialog(mContext);
            dlg.title = mContext.getString(R.string.bh1k);
            dlg.message = message;
            String ensureText = mContext.getString(R.string.tpk9);
            // Both buttons get a JsResultListener on the same result. They differ only in the mode
            // number, 1 or 0.
            JsResultListener ok = new JsResultListener(result, 1);
            dlg.positiveText = ensureText;
            dlg.positiveListener = ok;
            String cancelText = mContext.getString(R.string.ib94);
            JsResultListener cancel = new JsResultListener(result, 0);
            dlg.negativeText = cancelText;
            dlg.negativeListener = cancel;
            dlg.show();
        } catch (Exception ignored) {
            result.cancel();
        }
        return true;
    }

    /**
     * Uses mode numbers 3 and 2 for its listeners. There is no catch, so an exception while
     * showing the dialog reaches the caller.
     */
    @Override
    public final boolean onJsConfirm(WebView webView, String url, String message, JsResult result) {
        PromptDialog dlg = new PromptDialog(controller.context);
        Context mContext = controller.context;
        dlg.title = mContext.getString(R.string.kyal);
        dlg.message = message;
        String ensureText = mContext.getString(R.string.tpk9);
        JsResultListener ok = new JsResultListener(result, 3);
        dlg.positiveText = ensureText;
        dlg.positiveListener = ok;
        String cancelText = mContext.getString(R.string.ib94);
        JsResultListener cancel = new JsResultListener(result, 2);
        dlg.negativeText = cancelText;
        dlg.negativeListener = cancel;
        dlg.show();
        return true;
    }

    /**
     * Inflated once with no parent and cached on the controller, so every later call returns the
     * same view.
     */
    @Override
    public final View getVideoLoadingProgressView() {
        if (controller.loadingView == null) {
            LayoutInflater inflater = LayoutInflater.from(controller.context);
            controller.loadingView = inflater.inflate(R.layout.pk4z, null);
        }
        View loadingView = controller.loadingView;
        decodeDefault();
        return loadingView;
    }

    @Override
    public final void onGeolocationPermissionsShowPrompt(final String origin,
                                                         final GeolocationPermissionsCallback callback) {
        // Shows the app's own dialog before calling super. The dialog listeners are meant to
        // answer callback.
        setGeoPermission(origin, callback);
        super.onGeolocationPermissionsShowPrompt(origin, callback);
        decodeDefault();
    }

    @Override
    public final boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        // Passes straight to the superclass. The X5 settings turn off multiple windows.
        return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
    }

    /**
     * The message joins an unwrapped prefix, the host of the page's current URL (not origin) and
     * an unwrapped suffix. A null or malformed URL throws MalformedURLException. The catch then
     * denies origin without retaining the choice.
     */
    private void setGeoPermission(final String origin, final GeolocationPermissionsCallback callback) {
        decodeDefault();
        String prefix = TextDecoder.decodeText("");
        decodePair(prefix, prefix);
        String title = unwrapText(prefix);
        try {
            PromptDialog dlg = new PromptDialog(controller.context);
            dlg.title = controller.context.getString(R.string.bh1k);
            StringBuilder content = new StringBuilder(title).append(new URL(controller.webView.getUrl()).getHost());
            decodeDefault();
            Collections.emptySet();
            dlg.message = content.append(unwrapText(TextDecoder.decodeText(""))).toString();
            decodeDefault();
            String ensureText = unwrapText(TextDecoder.decodeText(""));
            // The allow button's listener carries both the callback and the origin it must answer
            // for.
            PlainPageClient ok = new PlainPageClient(this, callback, origin);
            dlg.positiveText = ensureText;
            dlg.positiveListener = ok;
            decodeDefault();
            String cancelText = TextDecoder.decodeText("");
            decodePair(cancelText, cancelText);
            cancelText = unwrapText(cancelText);
            // The deny listener receives only this client and a mode of 0.
            GeoPermissionListener cancel = new GeoPermissionListener(0, this);
            dlg.negativeText = cancelText;
            dlg.negativeListener = cancel;
            dlg.show();
        } catch (Exception ignored) {
            callback.invoke(origin, false, false);
        }
    }
}
