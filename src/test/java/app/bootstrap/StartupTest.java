/*
 * Runs WebViewActivity's startup features in Robolectric, driven by AppConfig flags. It covers the
 * notice dialog, update checks against a local HttpServer, expiry checks from a stored date,
 * analytics and permission requests, the splash countdown with its close views, and window
 * settings. Flags are set before start() because the activity reads them while starting. The
 * helpers fetch the latest AlertDialog, press its buttons, and tap views through the window so hit
 * testing decides which view gets the touch.
 */
package app.bootstrap;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static android.view.WindowManager.LayoutParams.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowResolveInfo;
import org.robolectric.shadows.ShadowToast;

import app.AppTest;
import app.common.UpdateTask;
import app.config.AppConfig;
import hongyecq.com.R;
import update.UpdateServer;

public class StartupTest extends AppTest {

    private static final String PAGE = "http://127.0.0.1:8080/";

    /**
     * Returns the most recently shown AlertDialog, or null if none has been shown.
     */
    private static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Idles 10 ms after the click so any work the button posted runs before the assertions.
     */
    private static void click(AlertDialog d, int which) {
        d.getButton(which).performClick();
        idle(10);
    }

    // A finger's tap at the middle of the view, through the window as the screen hands it on.
    private static void tap(WebViewActivity a, View v) {
        // Idles first so pending posted work finishes before the view's position and size are
        // read.
        idle(20);
        int[] at = new int[2];
        v.getLocationInWindow(at);
        // For example, a view at window position (0, 100) measuring 200 by 50 is tapped at (100,
        // 125).
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Dispatching from the decor view applies normal hit testing, so a view covered by another
        // does not get the tap.
        a.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        a.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle(0);
    }

    /**
     * The port is read back from the server's bound address, so tests never hard-code one.
     */
    private static String url(HttpServer s) {
        return "http://127.0.0.1:" + s.getAddress().getPort();
    }

    @Test
    public void noticeOpensItsPageAndComesBackUnlessCancelable() {
        AppConfig.showNotice = true;
        AppConfig.noticeMessage = "notice";
        AppConfig.noticeUrl = PAGE + "notice";
        WebViewActivity a = start();
        AlertDialog d = dialog();
        assertEquals("notice", shadowOf(d).getMessage());
        // With noticeCancelable at its default, the negative button leaves the notice showing, and
        // the positive button loads noticeUrl in the X5 view.
        click(d, BUTTON_NEGATIVE);
        assertTrue(d.isShowing());
        click(d, BUTTON_POSITIVE);
        assertEquals(PAGE + "notice", a.x5WebView.getUrl());

        // A second start in the same test: once noticeCancelable is set, the negative button
        // closes the notice.
        AppConfig.noticeCancelable = true;
        start();
        click(dialog(), BUTTON_NEGATIVE);
        assertFalse(dialog().isShowing());
    }

    @Test
    public void updateCheckOffersANewerVersionToTheBrowser() throws Exception {
        HttpServer server = UpdateServer.start(0, "1.1", PAGE + "app.apk");
        try {
            AppConfig.checkUpdate = true;
            AppConfig.updateOnline = true;
            AppConfig.updateUrl = url(server);
            WebViewActivity a = start();
            // The check runs while the test waits, so the loop alternates real sleeps with looper
            // idles for up to 100 rounds until a dialog appears.
            for (int i = 0; i < 100 && dialog() == null; i++) {
                Thread.sleep(50);
                idle(50);
            }
            assertEquals("1.1", shadowOf(dialog()).getMessage());
            // Registers an activity that can handle browser intents, so the positive button's
            // intent resolves and can be read back as the next started activity.
            shadowOf(a.getPackageManager()).addResolveInfoForIntent(new Intent("", null).addCategory(""),
                    ShadowResolveInfo.newResolveInfo("Browser", "org.browser", "org.browser.Main"));
            click(dialog(), BUTTON_POSITIVE);
            // With updateOnline set, the apk URL is handed to another activity instead of being
            // loaded in the page.
            assertEquals(PAGE + "app.apk", shadowOf(a).getNextStartedActivity().getDataString());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void updateOnlyWhenReachableAndNewerAndOfflineLoadsInThePage() throws Exception {
        WebViewActivity a = start();
        HttpServer same = UpdateServer.start(0, "1.0", PAGE);
        // run() is called on the test thread, so its result is known when it returns; version 1.0
        // from the server produces no dialog.
        new UpdateTask(a, url(same), false).run();
        same.stop(0);
        // The server is stopped, so this check cannot connect, and assertNull confirms that an
        // unreachable server shows nothing either.
        new UpdateTask(a, url(same), false).run();
        assertNull(dialog());
        HttpServer newer = UpdateServer.start(0, "1.0.1", PAGE + "new.apk");
        try {
            // Version 1.0.1 counts as newer, so a dialog appears; without updateOnline its
            // positive button loads the apk URL in the X5 view.
            new UpdateTask(a, url(newer), false).run();
            click(dialog(), BUTTON_POSITIVE);
            assertEquals(PAGE + "new.apk", a.x5WebView.getUrl());
        } finally {
            newer.stop(0);
        }
    }

    @Test
    public void freshInstallAsksForActivationAndItsButtonLeaves() {
        // With no date stored, startup shows the expiry dialog with the configured title and
        // content; it cannot be dismissed, and its negative button finishes the activity.
        AppConfig.expireCheck = true;
        AppConfig.expireTitle = "title";
        AppConfig.expireContent = "content";
        WebViewActivity a = start();
        AlertDialog d = dialog();
        assertEquals("title", shadowOf(d).getTitle());
        assertEquals("content", shadowOf(d).getMessage());
        assertFalse(shadowOf(d).isCancelable());
        click(d, BUTTON_NEGATIVE);
        assertTrue(a.isFinishing());
    }

    @Test
    public void storedDateDecidesBetweenExpiredAndValidUntil() {
        AppConfig.expireCheck = true;
        AppConfig.expireTitle = "title";
        // A past date makes the app count as expired.
        storeDate("2000/01/01");
        WebViewActivity a = start();
        AlertDialog d = dialog();
        // When expired, exactly one dialog is shown and no toast.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertFalse(shadowOf(d).isCancelable());
        assertNull(ShadowToast.getLatestToast());
        click(d, BUTTON_NEGATIVE);
        assertTrue(a.isFinishing());

        // A future date shows a toast and still opens a dialog titled with expireTitle.
        storeDate("2999/01/01");
        start();
        assertNotNull(ShadowToast.getLatestToast());
        assertEquals("title", shadowOf(dialog()).getTitle());
    }

    /**
     * Uses the activity class name as the preferences file, and commit() writes synchronously, so
     * the next start() sees the value.
     */
    private static void storeDate(String date) {
        RuntimeEnvironment.getApplication().getSharedPreferences(WebViewActivity.class.getName(), 0)
                .edit().putString("", date).commit();
    }

    @Test
    public void analyticsStartsAndTheFlagsRequestPermissions() {
        // A non-empty channel makes startup log under UMConfigure; with only the first flag on,
        // the request holds two permissions.
        AppConfig.umengChannel = "channel";
        AppConfig.requestPermissions = true;
        AppConfig.permissionFlags = "true,false,false,false";
        WebViewActivity a = start();
        assertFalse(ShadowLog.getLogsForTag("UMConfigure").isEmpty());
        assertEquals(2, shadowOf(a).getLastRequestedPermission().requestedPermissions.length);
    }

    @Test
    public void eachFlagAddsItsPermissionsAndOnlyMissingOnesAreRequested() {
        AppConfig.requestPermissions = true;
        AppConfig.permissionFlags = "true,true,true,true";
        // All four flags together ask for six permissions in one request, and without a channel
        // nothing is logged under UMConfigure.
        assertEquals(6, shadowOf(start()).getLastRequestedPermission().requestedPermissions.length);
        assertTrue(ShadowLog.getLogsForTag("UMConfigure").isEmpty());
        var app = shadowOf(RuntimeEnvironment.getApplication());
        app.grantPermissions("");
        // Once the permissions are granted, startup requests nothing; with every flag false it
        // requests nothing even though they are denied again.
        assertNull(shadowOf(start()).getLastRequestedPermission());
        app.denyPermissions("");
        AppConfig.permissionFlags = "false,false,false,false";
        assertNull(shadowOf(start()).getLastRequestedPermission());
    }

    @Test
    public void splashShowsCountsDownAndCloses() {
        AppConfig.adsEnabled = true;
        AppConfig.splashAd = true;
        WebViewActivity a = start();
        View splash = a.findViewById(R.id.xko2);
        // The countdown shows 3 in wll7 at start, and the close view xhhc stays GONE because
        // showCloseButton is off.
        assertTrue(splash.isShown());
        assertEquals("3", ((TextView) a.findViewById(R.id.wll7)).getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.xhhc).getVisibility());
        // After one second the second countdown view n_f2 reads 2.
        idle(1000);
        assertEquals("2", ((TextView) a.findViewById(R.id.n_f2)).getText().toString());
        // Three seconds in total close the splash.
        idle(2000);
        assertFalse(splash.isShown());
    }

    @Test
    public void skipAndCloseViewsCloseTheirAreas() {
        AppConfig.adsEnabled = true;
        AppConfig.showCloseButton = true;
        WebViewActivity a = start();
        View splash = a.findViewById(R.id.xko2);
        // The splash is made visible before each tap, so each of the three views must close it on
        // its own.
        for (int id : new int[] {R.id.wll7, R.id.n_f2, R.id.gmrt}) {
            splash.setVisibility(View.VISIBLE);
            tap(a, a.findViewById(id));
            assertFalse(splash.isShown());
        }
        // the page under the banner takes its own taps
        View page = a.findViewById(R.id.f44y);
        int[] touched = {0};
        // The listener counts the touch and returns false on DOWN, so the UP is not sent here and
        // a single tap counts exactly once.
        page.setOnTouchListener((v, e) -> touched[0]++ < 0); // reached when no view above the page takes the tap
        tap(a, page);
        assertEquals(1, touched[0]);
        View close = a.findViewById(R.id.xhhc);
        assertTrue(close.isShown());
        // Tapping xhhc hides the c1mf area, which the assertion checks through isShown.
        tap(a, close);
        assertFalse(a.findViewById(R.id.c1mf).isShown());
    }

    @Test
    public void windowFollowsTheSettingsBothWays() {
        AppConfig.allowScreenshots = AppConfig.showMenuBar = true;
        WebViewActivity a = start();
        // With these settings neither the no-limits layout flag nor the secure flag is set, the
        // toolbar uxv6 is hidden, and the menu bar lnyy is shown.
        assertEquals(0, a.getWindow().getAttributes().flags & (FLAG_LAYOUT_NO_LIMITS | FLAG_SECURE));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, a.getRequestedOrientation());
        assertEquals(View.GONE, a.findViewById(R.id.uxv6).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.lnyy).getVisibility());

        // Flipping every setting must flip each result: a red status bar, both window flags,
        // short-edge cutout mode, landscape orientation, a visible toolbar and a hidden menu bar.
        AppConfig.statusBarColor = "#FF0000";
        AppConfig.orientation = "landscape";
        AppConfig.fullScreen = AppConfig.showToolbar = true;
        AppConfig.allowScreenshots = AppConfig.showMenuBar = false;
        a = start();
        var lp = a.getWindow().getAttributes();
        assertEquals(Color.RED, a.getWindow().getStatusBarColor());
        assertEquals(FLAG_LAYOUT_NO_LIMITS | FLAG_SECURE, lp.flags & (FLAG_LAYOUT_NO_LIMITS | FLAG_SECURE));
        assertEquals(LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES, lp.layoutInDisplayCutoutMode);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
        assertEquals(View.VISIBLE, a.findViewById(R.id.uxv6).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.lnyy).getVisibility());
    }
}
