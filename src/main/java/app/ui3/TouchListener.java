/*
 * Every touch returns false, so the event is not consumed and still reaches the view's own
 * handling, keeping its clicks and scrolling working.
 */
package app.ui3;

import android.view.MotionEvent;
import android.view.View;

import app.bootstrap.WebViewActivity;

// Leaves touches to the view itself.
public final class TouchListener implements View.OnTouchListener {

    public final int kind;
    public final WebViewActivity activity;

    public TouchListener(int kind, WebViewActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        return false;
    }
}
