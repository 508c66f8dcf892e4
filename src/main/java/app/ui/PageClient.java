/*
 * Routes the X5 engine's page callbacks to one of two hosts, picked by the mode given at
 * construction. With mode 0 the target is treated as a WebViewActivity. That activity decides
 * whether links leave the app, and when a page finishes it gets a status-bar colour, navigation
 * updates and injected scripts. With other modes the target is an X5WebController, whose progress
 * bar, WebView visibility and address are driven by link, start and finish events. The target's
 * type must match the mode, because each branch casts it without checking. URL prefixes, intent
 * actions and scripts come from TextDecoder output passed through decodeText.
 */
package app.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ProgressBar;

import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import app.display.PagePixels;

import app.config.AppConfig;
import app.bootstrap.WebViewActivity;
import app.bootstrap.TextDecoder;
import app.ui2.X5WebController;

public final class PageClient extends WebViewClient {

    /**
     * Selects the branch each callback takes. The switches test only 0 or 1, and any other value
     * falls to each switch's default branch, which for links and finished pages is the controller
     * branch.
     */
    public final int mode;
    /**
     * Host the callbacks act on. It is cast to WebViewActivity in the mode-0 branches and to
     * X5WebController in the others, so a mismatched mode and target fail with ClassCastException
     * the first time such a branch runs.
     */
    public final Object target;

    public PageClient(int mode, Object target) {
        super();
        this.mode = mode;
        this.target = target;
        decodeBlank();
    }

    /**
     * Ignores both arguments and only triggers a TextDecoder call, so any string passed in is left
     * unchanged for the caller.
     */
    public static void doNothing(String param1, String param2) {
        TextDecoder.decodeText("");
    }

    // Base64-decodes the text and keeps its second segment; returns the input unchanged if that fails.
    public static String decodeText(String text) {
        String sResult;
        try {
            Executors.defaultThreadFactory();

            // Base64.decode throws IllegalArgumentException on bad characters or padding, and the
            // catch below then hands back the original text.
            byte[] bytes = Base64.decode(text, Base64.DEFAULT);

            String decoded = new String(bytes);
            PageClient.decodeBlank();
            String[] ret = decoded.split("");

            Looper.getMainLooper();
            // If the split yields fewer than two pieces, this index throws
            // ArrayIndexOutOfBoundsException, which is also answered by returning the input.
            sResult = ret[1];
        } catch (Exception e) {
            PageClient.decodeBlank();
            return text;
        }

        Executors.defaultThreadFactory();

        PageClient.decodeBlank();
        PageClient.doNothing("\\'", "\\'");
        PageClient.decodeBlank();
        PageClient.doNothing("'", "'");
        // Each backslash-quote pair becomes a bare quote, so for example \'a\' turns into 'a'
        // before the text is used as a prefix or script.
        sResult = sResult.replace("\\'", "'");

        Thread.currentThread();
        PageClient.decodeBlank();
        SystemClock.uptimeMillis();
        PageClient.decodeBlank();
        Locale.getDefault();

        sResult = sResult.replace("", "\n");
        Locale.getDefault();
        PageClient.decodeBlank();

        Thread.currentThread();
        PageClient.decodeBlank();
        ViewConfiguration.getLongPressTimeout();
        sResult = sResult.replace("", "");

        VelocityTracker.obtain();
        PageClient.decodeBlank();

        return sResult;
    }

    public static String decodeBlank() {
        String newTextData = TextDecoder.decodeText("");
        return newTextData;
    }

    @Override
    public final void onLoadResource(WebView view, String url) {
        // Both modes defer to the base class, so resource loads are never altered here.
        switch (mode) {

            default:

                super.onLoadResource(view, url);
                PageClient.decodeBlank();
                return;

            case 1:

                super.onLoadResource(view, url);

                PageClient.decodeBlank();
                return;

        }
    }

    @Override
    public final WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        // Mode 1 returns null without consulting the base class, which tells the engine to fetch
        // the resource itself; other modes return whatever the base class gives.
        switch (mode) {

            default:

                WebResourceResponse response = super.shouldInterceptRequest(view, url);
                PageClient.decodeBlank();
                return response;

            case 1:

                PageClient.decodeBlank();

                return null;

        }
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // Mode 1 reduces the request to its URL string and reuses the String overload, so both
        // link paths share one decision; other modes keep the base behaviour.
        switch (mode) {

            default:

                return super.shouldOverrideUrlLoading(view, request);

            case 1:

                return shouldOverrideUrlLoading(view, request.getUrl().toString());
        }
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {

        switch (mode) {


            case 0:

                WebViewActivity activity = (WebViewActivity) target;

                if (WebViewActivity.matchesScheme(activity, url.toLowerCase())) {

                    String urlFilters = AppConfig.urlFilters;

                    PageClient.decodeBlank();
                    TimeUnit.values();

                    // With no filters configured, a URL passing the scheme check reaches return
                    // false and loads inside the WebView.
                    boolean hasURLFilters = !urlFilters.equals("");

                    if (hasURLFilters) {

                        urlFilters = AppConfig.urlFilters;

                        PageClient.decodeBlank();
                        PageClient.doNothing(",", ",");

                        String[] urlFiltArr = urlFilters.split(",");

                        boolean stopNow = false;

                        for (String currUrlFilt : urlFiltArr) {

                            String lUrl = url.toLowerCase();
                            String lurlFilt = currUrlFilt.toLowerCase();
                            if (lUrl.contains(lurlFilt)) {
                                stopNow = true;
                                break;
                            }
                        }

                        boolean passedAllFilters = !stopNow;

                        if (passedAllFilters) {
                            // A link matching none of the filters is passed to the activity's host
                            // for the browser, and returning true cancels the WebView load.
                            WebViewActivity.openInBrowser(activity.host, url);
                            return true;
                        }
                    }

                } else {

                    // URLs failing the scheme check are launched as an intent URI instead, and the
                    // WebView does not load them.
                    WebViewActivity.openIntentUri(activity, url);
                    return true;
                }

                return false;

            default:

                // Each break out of this labelled block jumps to the progress-bar code below,
                // which lets the WebView load the URL. Any exception while matching prefixes or
                // parsing leads there too.
                loading: {
                    Uri uri;
                    boolean isValidBase64Protocol;

                    try {

                        PageClient.decodeBlank();
                        String urlFil1 = TextDecoder.decodeText("");
                        PageClient.doNothing(urlFil1, urlFil1);

                        if (url.startsWith(PageClient.decodeText(urlFil1))) {
                            break loading;
                        }

                        PageClient.decodeBlank();
                        String urlFil2 = TextDecoder.decodeText("");
                        PageClient.doNothing(urlFil2, urlFil2);

                        if (url.startsWith(PageClient.decodeText(urlFil2))) {
                            break loading;
                        }

                        PageClient.decodeBlank();

                        // Links starting with ftp, links starting with the first two decoded
                        // prefixes, and URLs whose parsed scheme is empty all stay in the WebView.
                        if (url.startsWith("ftp")) {
                            break loading;
                        }

                        uri = Uri.parse(url);

                        if (TextUtils.isEmpty(uri.getScheme())) {
                            break loading;
                        }

                        PageClient.decodeBlank();
                        System.currentTimeMillis();

                        // Records whether the URL begins with this decoded prefix. When it does,
                        // the nested prefix checks below are skipped and the URL goes straight to
                        // the intent launch.
                        isValidBase64Protocol = url.startsWith(PageClient.decodeText(TextDecoder.decodeText("")));
                    } catch (Exception e) {
                        break loading;
                    }

                    PageClient.decodeBlank();
                    System.currentTimeMillis();
                    String urlFil8 = PageClient.decodeText(TextDecoder.decodeText(""));

                    try {

                        // A URL matching any prefix tested in this chain, urlFil8 included, falls
                        // out of it to the intent launch. The innermost return true cancels the
                        // load without opening anything.
                        if (!isValidBase64Protocol) {

                            PageClient.decodeBlank();
                            Runtime.getRuntime();

                            if (!url.startsWith(PageClient.decodeText(TextDecoder.decodeText("")))) {

                                PageClient.decodeBlank();
                                PageClient.doNothing("", "");

                                if (!url.startsWith("")) {

                                    PageClient.decodeBlank();
                                    Executors.defaultThreadFactory();

                                    if (!url.startsWith(PageClient.decodeText(TextDecoder.decodeText("")))) {

                                        PageClient.decodeBlank();
                                        TimeUnit.values();

                                        if (!url.startsWith(PageClient.decodeText(TextDecoder.decodeText("")))) {

                                            PageClient.decodeBlank();
                                            Executors.defaultThreadFactory();

                                            if (!url.startsWith(PageClient.decodeText(TextDecoder.decodeText("")))) {

                                                PageClient.decodeBlank();
                                                Calendar.getInstance();

                                                if (!url.startsWith(PageClient.decodeText(TextDecoder.decodeText("")))) {

                                                    PageClient.decodeBlank();
                                                    String urlFil10 = TextDecoder.decodeText("");
                                                    PageClient.doNothing(urlFil10, urlFil10);

                                                    if (!url.startsWith(PageClient.decodeText(urlFil10)) && !url.startsWith(urlFil8)) {

                                                        PageClient.decodeBlank();
                                                        String urlFil13 = TextDecoder.decodeText("");
                                                        PageClient.doNothing(urlFil13, urlFil13);

                                                        if (!url.startsWith(PageClient.decodeText(urlFil13))) {

                                                            return true;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        url.startsWith(urlFil8);

                        PageClient.decodeBlank();
                        String urlFil14 = PageClient.decodeText(TextDecoder.decodeText(""));
                        // The decoded string becomes the intent action, with the parsed URI as
                        // data, started from the controller's context; returning true keeps the
                        // WebView from loading it. If no app handles the intent, startActivity
                        // throws ActivityNotFoundException, and the empty catch turns that into an
                        // ordinary in-WebView load.
                        Intent startupIntent = new Intent(urlFil14, uri);
                        ((X5WebController) target).context.startActivity(startupIntent);
                        return true;
                    } catch (Exception e) {
                    }
                }

                // Resets the controller's progress, shows the bar from zero and asks
                // animateProgress to move it from 0 to 95 with 400 as its third argument, before
                // letting the load proceed. The controller branch of onPageFinished hides the bar
                // again.
                X5WebController self = (X5WebController) target;
                self.progress = 0;
                ProgressBar progressBar = self.progressBar;
                progressBar.setProgress(0);
                progressBar.setVisibility(View.VISIBLE);
                self.animateProgress(0, 95, 400);
                return false;
        }
    }

    @Override
    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

        switch (mode) {

            default:

                super.onReceivedError(view, errorCode, description, failingUrl);
                PageClient.decodeBlank();
                return;

            case 1:
                super.onReceivedError(view, errorCode, description, failingUrl);
                PageClient.decodeBlank();
                return;

        }
    }

    @Override
    public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {

        switch (mode) {

            default:

                super.onReceivedSslError(view, handler, error);
                PageClient.decodeBlank();
                return;

            // Mode 1 cancels the load on any certificate error instead of proceeding, so such
            // pages do not appear; other modes leave the decision to the base class.
            case 1:
                PageClient.decodeBlank();
                handler.cancel();
                return;
        }
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {

        switch (mode) {

            default:
            {
                super.onPageStarted(view, url, favicon);
                PageClient.decodeBlank();
                return;
            }

            // Mode 1 pushes the starting URL to the controller's activity when one is attached,
            // and it does not call the base class.
            case 1:
            {
                X5WebController wvc = (X5WebController) target;
                if (wvc.activity != null) {
                    wvc.activity.setAddressAndLoad(url);
                }
                PageClient.decodeBlank();
                return;
            }
        }
    }

    @Override
    public final void onPageFinished(WebView view, String url) {

        switch (mode) {

            case 0:

                super.onPageFinished(view, url);

                String themeColor = AppConfig.themeColor;

                PageClient.decodeBlank();
                PageClient.doNothing("", "");

                // The page itself colours the status bar only when no theme colour is configured.
                // That path samples the drawing-cache pixel at x 100, y 3, so a cache narrower
                // than 101 or shorter than 4 pixels makes getPixel throw IllegalArgumentException.
                if ("".equals(themeColor)) {

                    Bitmap imgBMP = view.getDrawingCache();
                    if(null != imgBMP) {
                        int x = 100, y = 3;
                        int pixel = imgBMP.getPixel(x, y);
                        PagePixels.setStatusBarColor(((WebViewActivity) target), pixel);
                    }
                }

                long delayMillis = 5000;
                WebViewActivity activity = (WebViewActivity) target;

                // Posts message 0 to the activity's UI handler five seconds after every finished
                // page; what that does lies in the handler.
                activity.uiHandler.sendEmptyMessageDelayed(0, delayMillis);

                // Build.VERSION.SDK holds the API level as a string, so it is parsed before the
                // comparison with JELLY_BEAN (16); older devices skip the navigation-button
                // update.
                int osVer = Integer.parseInt(Build.VERSION.SDK);

                if (osVer >= Build.VERSION_CODES.JELLY_BEAN) {
                    activity.updateNavButtons();
                }

                // A configured script runs before the decoded scripts below; evaluateJavascript
                // gets a null callback, so any result is dropped.
                String jsScript = AppConfig.injectedScript;

                if (!"".equals(jsScript)) {

                    activity.x5WebView.evaluateJavascript(jsScript, null);
                }

                boolean jsInterfaceEnabled = AppConfig.jsInterfaceEnabled;

                // This decoded script runs only when the JavaScript interface is switched off in
                // the config.
                if (!jsInterfaceEnabled) {

                    WebView x5WebView = activity.x5WebView;

                    PageClient.decodeBlank();
                    String zeroJS = TextDecoder.decodeText("");
                    PageClient.doNothing(zeroJS, zeroJS);

                    x5WebView.evaluateJavascript(PageClient.decodeText(zeroJS), null);
                }

                WebView x5WebView = activity.x5WebView;

                PageClient.decodeBlank();
                String firstJS = TextDecoder.decodeText("");
                PageClient.doNothing(firstJS, firstJS);

                firstJS = PageClient.decodeText(firstJS);
                // The last script is built from a decoded prefix, a middle part added only in
                // video-only mode, and a decoded suffix, then run once as a single string.
                StringBuilder firstJSBuilder = new StringBuilder(firstJS);

                String midJS = "";
                boolean vidonlyMode = AppConfig.videoOnlyMode;
                if (vidonlyMode)
                {
                    PageClient.decodeBlank();
                    midJS = PageClient.decodeText(TextDecoder.decodeText(""));
                }

                firstJSBuilder.append(midJS);

                PageClient.decodeBlank();
                String suffixJS = TextDecoder.decodeText("");
                PageClient.doNothing(suffixJS, suffixJS);

                suffixJS = PageClient.decodeText(suffixJS);
                firstJSBuilder.append(suffixJS);

                x5WebView.evaluateJavascript(firstJSBuilder.toString(), null);

                PageClient.decodeBlank();
                return;

            default:

                // In controller modes a finished page hides the progress bar shown when the link
                // was followed and reveals the WebView. It then passes the page title to
                // setAddressAndLoad when an activity is attached, whereas onPageStarted passed the
                // URL.
                X5WebController self = (X5WebController) target;

                self.progressBar.setVisibility(View.GONE);
                self.webView.setVisibility(View.VISIBLE);

                WebViewActivity wvc = self.activity;

                if(wvc != null)
                {
                    wvc.setAddressAndLoad(view.getTitle());
                }
                super.onPageFinished(view, url);

                PageClient.decodeBlank();
                return;
        }
    }
}
