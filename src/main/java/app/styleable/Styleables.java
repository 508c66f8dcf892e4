// Attribute arrays for obtainStyledAttributes (ascending by id).
package app.styleable;

import hongyecq.com.R;

public final class Styleables {
    private Styleables() {
    }

    public static final int[] SEEK_BAR = {
            android.R.attr.thumb, R.attr.tickMark, R.attr.tickMarkTint, R.attr.tickMarkTintMode
    };
}
