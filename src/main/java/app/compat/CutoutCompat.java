package app.compat;

import android.view.WindowManager;

public final class CutoutCompat {

    // Lets the full-screen window reach into the display cutout (API 28+).
    public static void apply(WindowManager.LayoutParams params) {
        params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
    }
}
