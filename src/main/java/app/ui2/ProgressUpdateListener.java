/*
 * On each animation frame, copies the animated int into the controller's progress field and its
 * bar, keeping the two in step. ProgressAnimatorListener later reads that field to decide whether
 * to hide the bar.
 */
package app.ui2;

import android.animation.ValueAnimator;

// Moves the progress bar of the system (0) or X5 (1) controller with the animation.
public final class ProgressUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    public final int kind;
    public final Object controller;

    public ProgressUpdateListener(int kind, Object controller) {
        this.kind = kind;
        this.controller = controller;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        // The animator must produce Integer values, such as one built with ofInt; Float values
        // would make this cast throw.
        int value = (Integer) animation.getAnimatedValue();
        if (kind == 0) {
            PlainWebController c = (PlainWebController) controller;
            c.progress = value;
            c.progressBar.setProgress(value);
        } else {
            X5WebController c = (X5WebController) controller;
            c.progress = value;
            c.progressBar.setProgress(value);
        }
    }
}
