/*
 * Runs when a progress animation ends. It reads the controller's current progress rather than the
 * animation's end value, and hides the bar only at 100 or more. An animation that stops short,
 * such as one ending at 95, therefore leaves the bar showing.
 */
package app.ui2;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.widget.ProgressBar;

// Hides the progress bar of the system (0) or X5 (1) controller once it reaches 100.
public final class ProgressAnimatorListener extends AnimatorListenerAdapter {

    public final int kind;
    public final Object controller;

    public ProgressAnimatorListener(int kind, Object controller) {
        this.kind = kind;
        this.controller = controller;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        int progress;
        ProgressBar bar;
        if (kind == 0) {
            // The cast must match kind; pairing kind 0 with an X5 controller throws
            // ClassCastException.
            PlainWebController c = (PlainWebController) controller;
            progress = c.progress;
            bar = c.progressBar;
        } else {
            X5WebController c = (X5WebController) controller;
            progress = c.progress;
            bar = c.progressBar;
        }
        if (progress >= 100) {
            bar.setVisibility(View.GONE);
        }
    }
}
