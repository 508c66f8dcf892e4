/*
 * A SeekBar that draws tinted tick marks from its style through SeekBarTintHelper. It keeps the
 * tick drawable's state and animations in step with the view.
 */
package app.ui3;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.SeekBar;

import hongyecq.com.R;

public final class TintSeekBar extends SeekBar {
    public final SeekBarTintHelper helper;

    public TintSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs, R.attr.seekBarStyle);
        ThemeChecker.check(this, getContext());
        helper = new SeekBarTintHelper(this);
        helper.loadFromAttributes(attrs, R.attr.seekBarStyle);
    }

    @Override
    public final void drawableStateChanged() {
        super.drawableStateChanged();
        SeekBarTintHelper h = helper;
        Drawable d = h.tickMark;
        // Invalidates only when setState reports a change, so state changes that do not alter the
        // tick's look cause no redraw.
        if (d != null && d.isStateful() && d.setState(h.seekBar.getDrawableState())) {
            h.seekBar.invalidateDrawable(d);
        }
    }

    @Override
    public final void jumpDrawablesToCurrentState() {
        super.jumpDrawablesToCurrentState();
        Drawable d = helper.tickMark;
        // Finishes any running state animation on the tick mark, alongside the superclass
        // drawables.
        if (d != null) d.jumpToCurrentState();
    }

    @Override
    public final synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Ticks paint after the superclass pass, so they appear over the track and thumb.
        helper.drawTicks(canvas);
    }
}
