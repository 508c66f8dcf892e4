// Base for helpers that read tint attributes for a ProgressBar.
package app.ui3;

import android.util.AttributeSet;
import android.widget.ProgressBar;

public class TintHelper {
    protected final ProgressBar view;

    public TintHelper(ProgressBar view) {
        this.view = view;
    }

    public void loadFromAttributes(AttributeSet attrs, int defStyleAttr) {
    }
}
