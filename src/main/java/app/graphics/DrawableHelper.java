// Drawable helpers: layout direction and a tintable drawable.
package app.graphics;

import android.graphics.drawable.Drawable;

public final class DrawableHelper {
    private DrawableHelper() {
    }

    public static void setLayoutDirection(Drawable drawable, int layoutDirection) {
        drawable.setLayoutDirection(layoutDirection);
    }

    public static Drawable wrap(Drawable drawable) {
        return drawable;
    }
}
