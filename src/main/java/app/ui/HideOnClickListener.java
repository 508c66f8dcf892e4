/*
 * A click hides one area of the host activity, chosen only by kind; it sets GONE rather than
 * INVISIBLE, so the hidden area also gives up its layout space.
 */
package app.ui;

import android.view.View;

import app.bootstrap.WebViewActivity;
import hongyecq.com.R;

// The close image (0) closes the splash area, the close text (1) the banner.
public final class HideOnClickListener implements View.OnClickListener {

    public final WebViewActivity activity;
    public final boolean messageValid;
    public final int kind;

    public HideOnClickListener(WebViewActivity activity, boolean messageValid, int kind) {
        this.activity = activity;
        this.messageValid = messageValid;
        this.kind = kind;
    }

    @Override
    public final void onClick(View v) {
        // Only 0 picks the splash view; every other value, not just 1, falls through to the banner
        // branch.
        if (kind == 0) {
            activity.findViewById(R.id.xko2).setVisibility(View.GONE);
        } else {
            activity.bannerContainer.setVisibility(View.GONE);
        }
    }
}
