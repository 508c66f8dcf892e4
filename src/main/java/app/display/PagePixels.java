package app.display;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

public final class PagePixels {

    // the web views' text zoom in percent; the controllers keep it in AppConfig.prefs
    public static int textZoom;

    public static void setStatusBarColor(Activity activity, int color) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }
}
