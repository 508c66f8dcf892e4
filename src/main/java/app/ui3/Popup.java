/*
 * Pairs a PopupWindow with the view it drops down from.
 */
package app.ui3;

import android.view.View;
import android.widget.PopupWindow;

// A menu's popup window, shown below its anchor.
public final class Popup {

    public final PopupWindow window;
    public final View anchor;

    public Popup(PopupWindow window, View anchor) {
        this.window = window;
        this.anchor = anchor;
    }

    public final boolean isShowing() {
        // A popup without a window counts as not showing instead of throwing.
        return window != null && window.isShowing();
    }

    public final void show(int xOffset, int yOffset, boolean useOffsets, boolean showTitle) {
        // With useOffsets false the popup sits at the anchor's lower-left corner with no shift.
        window.showAsDropDown(anchor, useOffsets ? xOffset : 0, useOffsets ? yOffset : 0);
    }
}
