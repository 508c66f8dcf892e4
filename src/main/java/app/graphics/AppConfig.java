// Drawable helpers: layout direction and a tintable drawable.
package app.graphics;

import android.graphics.drawable.Drawable;

public final class AppConfig {
    private AppConfig() {
    }

    /** Sets the drawable's layout direction (the name is kept for its callers). */
    public static void setTintList(Drawable drawable, int layoutDirection) {
        drawable.setLayoutDirection(layoutDirection);
    }

    public static Drawable wrap(Drawable drawable) {
        return drawable;
    }
}
