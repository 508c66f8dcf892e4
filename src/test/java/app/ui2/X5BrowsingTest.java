/*
 * Robolectric tests of the default X5 path, where the activity's X5WebView wraps an
 * android.webkit.WebView reached through getView(). Robolectric shadows only that inner view. Page
 * events are therefore fed to the inner view's client and JS interfaces are read from it, while
 * chrome events go straight to the X5ChromeClient. The tests cover the settings, the bridge and
 * the PageClient mode. They also cover URL filtering, the status-bar colour taken from the page,
 * the controller's progress and fullscreen video with its popup and orientation turn. The rest
 * cover JS dialogs, geolocation and permission answers, the upload menu and the bridge's video
 * flag.
 */
package app.ui2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;

import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.PermissionRequest;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import app.AppTest;
import app.bootstrap.MainApplication;
import app.bootstrap.WebViewActivity;
import app.bootstrap.web.X5WebView;
import app.config.AppConfig;
import app.ui.PageClient;
import hongyecq.com.R;

public class X5BrowsingTest extends AppTest {

    /**
     * The cast holds because the X5 view here is backed by the system WebView, which is the kind
     * of view Robolectric can shadow.
     */
    private static WebView inner(WebViewActivity activity) {
        return (WebView) activity.x5WebView.getView();
    }

    // The page load as the system view inside X5 reports it, through the SDK to the app's client.
    private static void loadPage(WebViewActivity activity, String url) {
        WebView inner = inner(activity);
        shadowOf(inner).getWebViewClient().onPageStarted(inner, url, null);
        shadowOf(inner).getWebViewClient().onPageFinished(inner, url);
    }

    @Test
    public void pageLoadsThroughTheX5ControllerWithItsSettingsAndBridge() {
        WebViewActivity activity = start();
        X5WebView view = activity.x5WebView;
        // Text zoom defaults to 100 and is also saved to the preferences, under the key the test
        // reads back.
        assertEquals(100, view.getSettings().getTextZoom());
        assertEquals(100, AppConfig.prefs.getInt("", 0));
        assertTrue(view.getSettings().getJavaScriptEnabled());
        assertEquals(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW, view.getSettings().getMixedContentMode());
        // The bridge is registered on the inner view, so it is looked up there and not on the X5
        // view.
        assertTrue(shadowOf(inner(activity)).getJavascriptInterface("") instanceof X5JsBridge);
        // toolbar hidden: the activity's own PageClient (mode 0) serves the page
        assertEquals(0, ((PageClient) view.getWebViewClient()).mode);
    }

    @Test
    public void withTheToolbarTheActivitysClientServesThePageAndTheAddressBarFollowsIt() {
        AppConfig.showToolbar = true;
        WebViewActivity activity = start();
        X5WebView view = activity.x5WebView;
        // Turning the toolbar on shows R.id.uxv6 but keeps mode 0, so the same client still serves
        // the page.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.uxv6).getVisibility());
        assertEquals(0, ((PageClient) view.getWebViewClient()).mode);

        loadPage(activity, "http://127.0.0.1:8080/next");
        // After the page finishes, the loading layout stays up until 5000 ms have passed.
        assertEquals(View.VISIBLE, activity.loadingLayout.getVisibility());
        idle(5000);
        assertEquals(View.GONE, activity.loadingLayout.getVisibility());
        ((X5ChromeClient) view.getWebChromeClient()).onReceivedTitle(view, "Title");
        assertEquals("Title", activity.urlEditText.getText().toString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void withoutTheToolbarUrlFiltersAndFinishedPagesAreHandled() {
        // Filters are a comma-separated list of hosts.
        AppConfig.urlFilters = "allowed.example,127.0.0.1";
        AppConfig.injectedScript = "window.injected = 1";
        WebViewActivity activity = start();
        X5WebView view = activity.x5WebView;

        // Host matching ignores case: ALLOWED.example passes and loads in the view (false), while
        // an unlisted host is taken over by the client (true).
        assertFalse(view.getWebViewClient().shouldOverrideUrlLoading(view, "http://ALLOWED.example/page"));
        assertTrue(view.getWebViewClient().shouldOverrideUrlLoading(view, "http://elsewhere.example/"));

        // no theme colour: the status bar takes the page's colour
        view.setBackgroundColor(Color.RED);
        // The drawing cache plus an exact 200 by 50 layout give the view a drawn bitmap, filled
        // with the red background, for the colour check.
        view.setDrawingCacheEnabled(true);
        view.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(50, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 200, 50);
        loadPage(activity, "http://127.0.0.1:8080/next");
        assertEquals(Color.RED, activity.getWindow().getStatusBarColor());
        // With no history, the finished page dims the back button to 120.
        assertEquals(120, activity.backButton.getImageAlpha());
        assertEquals("", shadowOf(inner(activity)).getLastEvaluatedJavascript());
        assertEquals(View.VISIBLE, activity.loadingLayout.getVisibility());
        idle(5000);
        assertEquals(View.GONE, activity.loadingLayout.getVisibility());
    }

    @Test
    public void chromeClientFollowsProgress() {
        WebViewActivity activity = start();
        X5WebView view = activity.x5WebView;
        X5ChromeClient chrome = (X5ChromeClient) view.getWebChromeClient();
        // Traced: progress is preset to 95, and a report of 70 still lets it run on to 100 within
        // 200 ms. After that the bar is hidden and the view is shown.
        chrome.controller.progress = 95;
        activity.progressBar.setVisibility(View.VISIBLE);
        view.setVisibility(View.GONE);

        chrome.onProgressChanged(view, 70);
        idle(200);
        assertEquals(100, chrome.controller.progress);
        assertEquals(View.GONE, activity.progressBar.getVisibility());
        assertEquals(View.VISIBLE, view.getVisibility());
    }

    @Test
    public void fullscreenVideoGoesInAndOut() throws InterruptedException {
        // The popup flag is set before start, so showing a video opens the popup.
        AppConfig.showFullscreenPopup = true;
        WebViewActivity activity = start();
        X5ChromeClient chrome = (X5ChromeClient) activity.x5WebView.getWebChromeClient();
        View video = new View(activity);
        boolean[] hidden = {false};

        // Entering fullscreen sets MainApplication.initialized and moves the video onto the decor
        // view. It also hides the X5 view and R.id.wodf, sets FLAG_FULLSCREEN on the window and
        // shows the popup.
        chrome.onShowCustomView(video, () -> hidden[0] = true);
        assertTrue(MainApplication.initialized);
        assertSame(activity.getWindow().getDecorView(), video.getParent());
        assertEquals(View.GONE, activity.x5WebView.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.wodf).getVisibility());
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertTrue(activity.popupMenu.isShowing());
        idle(1600);
        // MessageEvent 332341 reached WebViewActivity.message: CountdownTask kind 1 turned it landscape
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        // The popup closes from outside the test's thread, so this polls up to 50 times at 100 ms,
        // about 5 s in all, and runs the looper each time.
        for (int i = 0; i < 50 && activity.popupMenu.isShowing(); i++) {
            Thread.sleep(100);
            idle(0);
        }
        assertFalse(activity.popupMenu.isShowing());

        AppConfig.orientation = "portrait";
        // Leaving fullscreen runs the hide callback, detaches the video, shows the X5 view and
        // R.id.wodf again and applies the portrait setting.
        chrome.onHideCustomView();
        assertTrue(hidden[0]);
        assertEquals(null, video.getParent());
        assertEquals(View.VISIBLE, activity.x5WebView.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.wodf).getVisibility());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        // The loading view is cached: two calls return one instance.
        assertSame(chrome.getVideoLoadingProgressView(), chrome.getVideoLoadingProgressView());
    }

    @Test
    public void jsDialogsGeolocationAndPermissionsAreAnswered() {
        WebViewActivity activity = start();
        X5WebView view = activity.x5WebView;
        X5ChromeClient chrome = (X5ChromeClient) view.getWebChromeClient();
        List<String> answers = new ArrayList<>();
        // The X5 SDK's result type is implemented here to record, in order, whether each dialog
        // calls confirm or cancel. One instance serves both dialogs.
        JsResult result = new JsResult() {
            public void cancel() { answers.add("cancel"); }
            public void confirm() { answers.add("confirm"); }
        };

        chrome.onJsAlert(view, "", "hello", result);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("hello", shadowOf(alert).getMessage().toString());
        // The alert's positive button gives confirm and the confirm dialog's negative button gives
        // cancel, so the list must read confirm, then cancel.
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        chrome.onJsConfirm(view, "", "sure?", result);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(0);
        assertEquals(List.of("confirm", "cancel"), answers);

        List<String> geo = new ArrayList<>();
        chrome.onGeolocationPermissionsShowPrompt("http://origin", (origin, allow, retain) -> geo.add(origin + allow));
        int asked = geo.size();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(prompt).getMessage().toString().contains("127.0.0.1"));
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertEquals("http://origintrue", geo.get(asked));

        String[][] granted = {null};
        chrome.onPermissionRequest(new PermissionRequest() {
            public android.net.Uri getOrigin() { return null; }
            public String[] getResources() { return new String[]{RESOURCE_VIDEO_CAPTURE}; }
            public void grant(String[] resources) { granted[0] = resources; }
            public void deny() { }
        });
        // Checked after idle(0): video capture is granted as requested.
        idle(0);
        assertEquals(PermissionRequest.RESOURCE_VIDEO_CAPTURE, granted[0][0]);

        // Opening the file chooser returns true, keeps the callback in multiFileCallback and shows
        // the three-item upload menu.
        assertTrue(chrome.onShowFileChooser(view, uris -> { }, null));
        assertNotNull(activity.multiFileCallback);
        assertEquals(3, ((android.widget.ListView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).getCount());
    }

    @Test
    public void bridgeReportsVideoState() {
        WebViewActivity activity = start();
        X5JsBridge bridge = (X5JsBridge) shadowOf(inner(activity)).getJavascriptInterface("");
        // true sets MainApplication.enabled, maybe leaves it unchanged, and false clears it.
        bridge.getSource("true");
        assertTrue(MainApplication.enabled);
        bridge.getSource("maybe");
        assertTrue(MainApplication.enabled);
        bridge.getSource("false");
        assertFalse(MainApplication.enabled);
    }
}
