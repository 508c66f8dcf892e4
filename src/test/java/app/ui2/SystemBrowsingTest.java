/*
 * Robolectric tests of the system-WebView path, chosen by turning AppConfig.useX5 off before the
 * activity starts. open() starts a fresh activity and keeps three objects: its WebView, the
 * VideoChromeClient the shadow reports, and the PlainWebController held in that client's state.
 * Tests feed page, progress, title, video, dialog and bridge events to these objects. They then
 * check the controller's progress bar, the address bar, the loading layout, the window orientation
 * and MainApplication flags. Timed effects are checked by advancing with idle(), for example the
 * loading layout that stays up for 5000 ms and the landscape turn that lands between 1400 and 1500
 * ms into fullscreen.
 */
package app.ui2;

import static android.content.pm.ActivityInfo.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.net.Uri;
import android.view.*;
import android.webkit.*;
import android.widget.*;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import app.AppTest;
import app.bootstrap.MainApplication;
import app.bootstrap.WebViewActivity;
import app.config.AppConfig;
import app.ui.PageWebClient;
import hongyecq.com.R;

public class SystemBrowsingTest extends AppTest {

    /**
     * These fields are set by open(). JUnit makes a new test instance for each test method, so
     * they and hidden start fresh in every test.
     */
    private WebViewActivity activity;
    private WebView view;
    private VideoChromeClient chrome;
    private PlainWebController c;
    /**
     * Counts custom-view hide callbacks: the first video's callback adds 1 and the second's adds
     * 10, so the sum shows which of them ran.
     */
    private int hidden;

    /**
     * May be called twice in one test. The second call replaces every field with a new activity's
     * objects, which is how a saved text zoom is checked on reopen.
     */
    private void open() {
        AppConfig.useX5 = false;
        activity = start();
        view = activity.systemWebView;
        chrome = (VideoChromeClient) shadowOf(view).getWebChromeClient();
        c = chrome.state;
    }

    private String address() { return activity.urlEditText.getText().toString(); }

    /**
     * Only VISIBLE and GONE are expected, so INVISIBLE fails either way.
     */
    private static void shown(boolean visible, View v) {
        assertEquals(visible ? View.VISIBLE : View.GONE, v.getVisibility());
    }

    @Test
    public void loadsThroughPlainControllerAndKeepsASavedTextZoom() {
        open();
        // The page client and the chrome client share one controller, and the JS bridge holds the
        // same controller.
        assertSame(c, ((PageWebClient) shadowOf(view).getWebViewClient()).target);
        assertTrue(view.getSettings().getJavaScriptEnabled() && view.getSettings().getDomStorageEnabled());
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, view.getSettings().getMixedContentMode());
        // The default zoom of 100 is also written to the preferences, under the key the test reads
        // back.
        assertEquals(100, view.getSettings().getTextZoom());
        assertEquals(100, AppConfig.prefs.getInt("", 0));
        assertSame(c, ((PlainJsBridge) shadowOf(view).getJavascriptInterface("")).controller);

        // commit() writes synchronously, so the next activity reads 120 when it applies text zoom.
        AppConfig.prefs.edit().putInt("", 120).commit();
        open();
        assertEquals(120, view.getSettings().getTextZoom());
        // a finished page hides the loading layout 5 s later and sets the nav buttons
        activity.backButton.setImageAlpha(255);
        shadowOf(view).getWebViewClient().onPageFinished(view, "u");
        // The freshly opened view has no history, so the finished page dims the back button from
        // 255 to 120.
        assertEquals(120, activity.backButton.getImageAlpha());
        shown(true, activity.loadingLayout);
        idle(5000);
        shown(false, activity.loadingLayout);
    }

    @Test
    public void withTheToolbarALinkAnimatesProgressAndPageStartAndFinishFillTheAddressBar() {
        AppConfig.showToolbar = true;
        open();
        WebViewClient client = shadowOf(view).getWebViewClient();
        c.progressBar.setVisibility(View.GONE);
        view.setVisibility(View.GONE);
        // A null request returns false, which leaves the load to the view, and the progress bar is
        // shown at once.
        assertFalse(client.shouldOverrideUrlLoading(view, (WebResourceRequest) null));
        shown(true, c.progressBar);
        // After 500 ms the animation has reached 95, short of 100, with the bar still shown.
        idle(500);
        assertEquals(95, c.progressBar.getProgress());
        shown(true, c.progressBar);
        // With the toolbar on, the started page's URL fills the address bar, and the finished
        // page's title then replaces it.
        client.onPageStarted(view, "https://example.org/p", null);
        assertEquals("https://example.org/p", address());
        // An anonymous WebView supplies the title, because the view under test has none to report.
        client.onPageFinished(new WebView(activity) { public String getTitle() { return "Title"; } }, "u");
        assertEquals("Title", address());
        // Finishing the page hides the progress bar and shows the web view that was hidden above.
        shown(false, c.progressBar);
        shown(true, view);
        shown(true, activity.loadingLayout);
        idle(5000);
        shown(false, activity.loadingLayout);
        chrome.onProgressChanged(view, 70); // at 95 it runs on to 100
        // 200 ms is enough for the run from 95 to 100.
        idle(200);
        assertEquals(100, c.progressBar.getProgress());
    }

    @Test
    public void chromeProgressTitleAndVideoLoadingView() {
        open();
        c.progressBar.setVisibility(View.VISIBLE);
        view.setVisibility(View.GONE);
        // Traced: at 30 the bar stays shown; at 50 it is hidden while the view stays hidden; at 60
        // the view is shown.
        chrome.onProgressChanged(view, 30);
        shown(true, c.progressBar);
        chrome.onProgressChanged(view, 50);
        shown(false, c.progressBar);
        shown(false, view);
        chrome.onProgressChanged(view, 60);
        shown(true, view);

        // Titles reach the address bar even with the toolbar left off.
        chrome.onReceivedTitle(view, "Title");
        assertEquals("Title", address());
        View loading = chrome.getVideoLoadingProgressView();
        assertTrue(((ViewGroup) loading).getChildAt(0) instanceof ProgressBar);
        // The loading view is created once, and later calls return the same instance.
        assertSame(loading, chrome.getVideoLoadingProgressView());
    }

    @Test
    public void fullscreenVideoTurnsLandscapeWithPopupAndComesBack() throws InterruptedException {
        // The flags are set before open, so the toolbar and menu bar exist to be hidden and the
        // fullscreen popup is enabled.
        AppConfig.showToolbar = AppConfig.showMenuBar = AppConfig.showFullscreenPopup = true;
        open();
        View video = new View(activity);
        // Showing a video adds it to the window's decor view, hides R.id.uxv6, R.id.lnyy and
        // R.id.wodf, and shows the popup.
        chrome.onShowCustomView(video, () -> hidden++);
        assertSame(activity.getWindow().getDecorView(), video.getParent());
        for (int id : new int[] {R.id.uxv6, R.id.lnyy, R.id.wodf}) shown(false, activity.findViewById(id));
        assertTrue(activity.popupMenu.isShowing());
        // The landscape turn is delayed: the orientation is still unspecified after 1400 ms and is
        // landscape by 1500 ms.
        idle(1400);
        assertEquals(SCREEN_ORIENTATION_UNSPECIFIED, activity.getRequestedOrientation());
        idle(100);
        assertEquals(SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        // Joining every PopupDismissThread and then running idle(0) lets their work finish, and
        // any main-thread part of it run, before the popup is checked.
        for (Thread t : Thread.getAllStackTraces().keySet()) if (t instanceof PopupDismissThread) t.join();
        idle(0);
        assertFalse(activity.popupMenu.isShowing());

        AppConfig.orientation = "portrait"; // not the landscape setting (a hidden string, empty here)
        // Leaving fullscreen applies the portrait setting, detaches the video, runs the hide
        // callback once, and shows the view and R.id.uxv6 again.
        chrome.onHideCustomView();
        assertEquals(SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertNull(video.getParent());
        assertEquals(1, hidden);
        shown(true, view);
        shown(true, activity.findViewById(R.id.uxv6));
    }

    @Test
    public void secondVideoIsRefusedAndBackStopsTheTurn() {
        open();
        View first = new View(activity), second = new View(activity);
        chrome.onShowCustomView(first, () -> hidden++);
        // While the first video is shown, the second is refused. Its callback runs at once and
        // adds 10, it is never attached, and the first video's callback has not run.
        chrome.onShowCustomView(second, () -> hidden += 10);
        assertEquals(10, hidden);
        assertNull(second.getParent());
        // Back while the landscape turn is pending stops the turn, so after 1500 ms the
        // orientation is still unspecified.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle(1500);
        assertEquals(SCREEN_ORIENTATION_UNSPECIFIED, activity.getRequestedOrientation());
    }

    // A page's alert or confirm answered by a dialog button: "ok", "cancel" or null.
    private String answer(boolean confirm, int button) {
        // A one-element array, so the lambda can write the answer.
        String[] got = {null};
        // The receiver turns a confirmed result into ok and any other result into null. A cancel
        // is read separately, below.
        JsResult result = new JsResult(r -> got[0] = r.getResult() ? "ok" : null);
        if (confirm) chrome.onJsConfirm(view, "u", "Sure?", result);
        else chrome.onJsAlert(view, "u", "Sure?", result);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Alerts and confirms both use tpk9 as the positive button's text.
        assertEquals("tpk9", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(button).performClick();
        idle(0);
        return shadowOf(result).wasCancelled() ? "cancel" : got[0]; // Robolectric's cancel() only records
    }

    @Test
    public void jsAlertAndConfirmAnswerWithTheButtonPressed() {
        open();
        // Positive confirms and negative cancels, for alerts as well as for confirms.
        assertEquals("ok", answer(false, AlertDialog.BUTTON_POSITIVE));
        assertEquals("cancel", answer(false, AlertDialog.BUTTON_NEGATIVE));
        assertEquals("ok", answer(true, AlertDialog.BUTTON_POSITIVE));
        assertEquals("cancel", answer(true, AlertDialog.BUTTON_NEGATIVE));
    }

    @Test
    public void permissionIsGrantedAndFileChooserOpensTheUploadMenu() {
        open();
        String[][] granted = {null};
        // The request is granted with exactly the resources it asked for, here video capture.
        chrome.onPermissionRequest(new PermissionRequest() {
            public Uri getOrigin() { return null; }
            public String[] getResources() { return new String[] {RESOURCE_VIDEO_CAPTURE}; }
            public void grant(String[] resources) { granted[0] = resources; }
            public void deny() {}
        });
        assertArrayEquals(new String[] {PermissionRequest.RESOURCE_VIDEO_CAPTURE}, granted[0]);

        ValueCallback<Uri[]> files = v -> {};
        // The file chooser stores its callback in lollipopFileCallback and opens the upload menu,
        // whose first entry reads m2hn.
        chrome.onShowFileChooser(view, files, null);
        assertSame(files, activity.lollipopFileCallback);
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(menu.isShowing());
        assertEquals("m2hn", ((ListView) shadowOf(menu).getView()).getAdapter().getItem(0));
    }

    @Test
    public void bridgeSetsTheVideoFlag() {
        open();
        PlainJsBridge js = (PlainJsBridge) shadowOf(view).getJavascriptInterface("");
        // true sets MainApplication.enabled, yes leaves it set, and false clears it.
        js.getSource("true");
        js.getSource("yes");
        assertTrue(MainApplication.enabled);
        js.getSource("false");
        assertFalse(MainApplication.enabled);
    }
}
