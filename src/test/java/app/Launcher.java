package app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// Starts the app in Robolectric, its host here, as a launcher would:
//   mvn -q test -Dtest=Launcher [-Durl=https://example.org/]
// It resolves the activity through the manifest (MAIN/LAUNCHER, or VIEW for a URL), lets the
// main looper run and prints the URL the web view loaded.
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String url = System.getProperty("url", "");
        Intent intent = url.isEmpty()
                ? new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                : new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.setPackage(context.getPackageName());
        ActivityInfo info = context.getPackageManager().resolveActivity(intent, 0).activityInfo;
        Class<? extends Activity> type = Class.forName(info.name).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        System.out.println("started " + info.name + ", loaded: " + loadedUrl(activity.getWindow().getDecorView()));
    }

    private static String loadedUrl(View view) {
        if (view instanceof WebView && shadowOf((WebView) view).getLastLoadedUrl() != null) {
            return shadowOf((WebView) view).getLastLoadedUrl();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String url = loadedUrl(((ViewGroup) view).getChildAt(i));
                if (url != null) {
                    return url;
                }
            }
        }
        return null;
    }
}
