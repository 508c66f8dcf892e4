/*
 * Counts down with the platform CountDownTimer, which only begins once start() is called; kind
 * decides what ticks and the end do. Kind 0 shows the splash area as soon as the timer is
 * constructed, writes the remaining whole seconds into two text views on each tick and hides the
 * area at the end. Any other kind does nothing on ticks and at the end turns the screen to
 * landscape, but only while MainApplication.initialized is true.
 */
package app.ui;

import android.content.pm.ActivityInfo;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

import app.bootstrap.MainApplication;
import app.bootstrap.WebViewActivity;
import hongyecq.com.R;

// Kind 0: the splash area, shown while it counts down and closed at the end.
// Kind 1: turns a video that is still full screen to landscape.
public final class CountdownTask extends CountDownTimer {

    public final WebViewActivity activity;
    public final int kind;

    public CountdownTask(WebViewActivity activity, long millisInFuture, long countDownInterval, int kind) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
        this.kind = kind;
        // The splash is shown at construction, even before start().
        if (kind == 0) {
            activity.findViewById(R.id.xko2).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onTick(long millisUntilFinished) {
        if (kind == 0) {
            // Rounds up: 2500 ms left shows (2500 + 999) / 1000 = 3, and 1000 ms shows 1.
            String seconds = String.valueOf((millisUntilFinished + 999) / 1000);
            ((TextView) activity.findViewById(R.id.wll7)).setText(seconds);
            ((TextView) activity.findViewById(R.id.n_f2)).setText(seconds);
        }
    }

    @Override
    public final void onFinish() {
        if (kind == 0) {
            activity.findViewById(R.id.xko2).setVisibility(View.GONE);
        } else if (MainApplication.initialized) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }
}
