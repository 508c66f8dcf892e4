package app;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.bootstrap.MainApplication;
import app.bootstrap.WebViewActivity;
import app.config.AppConfig;
import app.display.PagePixels;

// Base of the app's tests: every test starts from AppConfig's defaults and starts the app as its launcher would.
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    private static Map<Field, Object> defaults;

    @Before
    public final void resetSettings() throws IllegalAccessException {
        if (defaults == null) {
            defaults = new HashMap<>();
            for (Field f : AppConfig.class.getFields()) {
                defaults.put(f, f.get(null));
            }
        }
        for (Map.Entry<Field, Object> e : defaults.entrySet()) {
            e.getKey().set(null, e.getValue());
        }
        AppConfig.prefs = null;
        PagePixels.textZoom = 0;
        MainApplication.enabled = false;
        MainApplication.initialized = false;
    }

    protected static WebViewActivity start() {
        return start(new Intent(Intent.ACTION_MAIN));
    }

    // Starts the activity and lets CallbackHelper's message 1 create the web view and load the page.
    protected static WebViewActivity start(Intent intent) {
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        idle(100);
        return activity;
    }

    protected static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
