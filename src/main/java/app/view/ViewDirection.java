// Layout direction of a view.
package app.view;

import android.view.View;

public final class ViewDirection {
    private ViewDirection() {
    }

    public static int getLayoutDirection(View view) {
        return view.getLayoutDirection();
    }
}
