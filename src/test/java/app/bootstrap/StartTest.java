/*
 * Checks startup with each engine. By default X5 loads the configured home page with extra
 * parameters appended. With useX5 off, the system web view loads the launch intent's URL and later
 * VIEW intents. AppTest resets AppConfig before each test, so each case changes only the fields it
 * sets.
 */
package app.bootstrap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;

import app.AppTest;
import app.bootstrap.web.SystemWebView;
import app.bootstrap.web.X5WebView;
import app.config.AppConfig;
import hongyecq.com.R;

public class StartTest extends AppTest {

    @Test
    public void startsWithX5AndLoadsTheHomePageWithTheActivationParameter() {
        // homeUrl holds two comma-separated copies of one address. The assertions expect that
        // address followed by "&" and a suffix ending in the package name plus the device serial.
        AppConfig.homeUrl = "http://127.0.0.1:8080/a?x=1,http://127.0.0.1:8080/a?x=1";
        WebViewActivity activity = start();

        X5WebView view = (X5WebView) activity.currentView;
        assertSame(view, activity.x5WebView);
        // The X5 view is a direct child of the f44y container.
        assertSame(activity.findViewById(R.id.f44y), view.getParent());
        assertTrue(activity.currentUrl.startsWith("http://127.0.0.1:8080/a?x=1&"));
        assertTrue(activity.currentUrl.endsWith(activity.getPackageName() + android.os.Build.SERIAL));
        assertEquals(activity.currentUrl, view.getUrl());
        // The loading layout is still visible after the 100 ms idle inside start().
        assertEquals(View.VISIBLE, activity.loadingLayout.getVisibility());

        // a closed screen no longer takes the app's events
        assertTrue(EventBus.getDefault().isRegistered(activity));
        activity.onDestroy();
        // onDestroy must unregister from the default EventBus, or the bus would keep delivering
        // events to a closed activity.
        assertFalse(EventBus.getDefault().isRegistered(activity));
    }

    @Test
    public void systemEngineOpensTheLaunchUrlAndNewIntents() {
        AppConfig.useX5 = false;
        WebViewActivity activity = start(new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.org/first")));

        SystemWebView view = (SystemWebView) activity.currentView;
        assertSame(view, activity.systemWebView);
        assertEquals("https://example.org/first", shadowOf(view).getLastLoadedUrl());

        activity.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("http://example.org/second")));
        assertEquals("http://example.org/second", shadowOf(view).getLastLoadedUrl());
        // An ftp URL in a new intent is not loaded, so the last loaded URL stays the http one.
        activity.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("ftp://example.org/no")));
        assertEquals("http://example.org/second", shadowOf(view).getLastLoadedUrl());
    }
}
