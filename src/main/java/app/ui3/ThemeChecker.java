// Logs a warning when the context's theme lacks the attributes tinted views rely on.
package app.ui3;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.Log;
import android.view.View;

public final class ThemeChecker {
    private ThemeChecker() {
    }

    public static void check(View view, Context context) {
        TypedArray a = context.obtainStyledAttributes(new int[] {android.R.attr.colorControlNormal});
        if (!a.hasValue(0)) {
            Log.w("ThemeChecker", view.getClass().getSimpleName() + ": theme has no colorControlNormal");
        }
        a.recycle();
    }
}
