/*
 * Adds a separately tinted tick-mark drawable to a SeekBar, on top of the tinting TintHelper
 * provides. loadFromAttributes reads the thumb, tick mark and tick tint from the seekBar style and
 * must run before drawing. applyTintIfNeeded replaces tickMark with a mutated, wrapped copy
 * carrying that tint. drawTicks paints it at every step of the bar, while TintSeekBar keeps its
 * state in sync.
 */
package app.ui3;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.SeekBar;

import hongyecq.com.R;

import androidx.activity.result.StyledAttributes;
import app.graphics.DrawableHelper;
import app.styleable.Styleables;
import app.tint.DrawableTint;
import app.view.ViewAttributes;
import app.view.ViewDirection;

public final class SeekBarTintHelper extends TintHelper {
    public final SeekBar seekBar;
    /**
     * Null when there are no ticks. It is replaced by a wrapped copy when tinted, so references
     * taken earlier go stale.
     */
    public Drawable tickMark;
    public ColorStateList tickTintList = null;
    public PorterDuff.Mode tickTintMode = null;
    /**
     * These flags record that the attribute was present, so a null tint list still counts as set.
     */
    public boolean hasTintList = false;
    public boolean hasTintMode = false;


    public SeekBarTintHelper(SeekBar seekBar) {
        super(seekBar);
        this.seekBar = seekBar;
    }

    @Override
    public final void loadFromAttributes(AttributeSet attrs, int defStyleAttr) {
        // Always uses R.attr.seekBarStyle; the defStyleAttr argument is ignored.
        super.loadFromAttributes(attrs, R.attr.seekBarStyle);
        SeekBar sb = seekBar;
        StyledAttributes a = StyledAttributes.obtain(sb.getContext(), attrs, Styleables.SEEK_BAR, R.attr.seekBarStyle);
        ViewAttributes.saveAttributeData(sb, sb.getContext(), Styleables.SEEK_BAR, attrs, a.array, R.attr.seekBarStyle);
        // Indexes into Styleables.SEEK_BAR: 0 thumb, 1 tick mark, 2 tick tint list, 3 tick tint
        // mode.
        Drawable thumb = a.getDrawableIfKnown(0);
        if (thumb != null) sb.setThumb(thumb);
        Drawable tickMark = a.getDrawable(1);
        // Detaches the previous tick mark so it can no longer invalidate this view once replaced.
        if (this.tickMark != null) {
            this.tickMark.setCallback(null);
        }
        this.tickMark = tickMark;
        if (tickMark != null) {
            // The seek bar becomes the callback so the drawable's invalidations redraw it. Layout
            // direction and state are matched to the view before tinting.
            tickMark.setCallback(sb);
            DrawableHelper.setLayoutDirection(tickMark, ViewDirection.getLayoutDirection(sb));
            if (tickMark.isStateful()) {
                tickMark.setState(sb.getDrawableState());
            }
            // On a first load both flags are still false, so this does nothing; the final call
            // applies the tint read below.
            applyTintIfNeeded();
        }
        sb.invalidate();
        if (a.hasValue(3)) {
            tickTintMode = TintModes.parse(a.getInt(3, -1), tickTintMode);
            hasTintMode = true;
        }
        if (a.hasValue(2)) {
            tickTintList = a.getColorStateList(2);
            hasTintList = true;
        }
        // Recycled before the final tint; a must not be used afterwards.
        a.recycle();
        applyTintIfNeeded();
    }

    public final void applyTintIfNeeded() {
        if (tickMark != null && (hasTintList || hasTintMode)) {
            // mutate gives the drawable its own state, so tinting does not affect other users of
            // the same resource.
            tickMark = DrawableHelper.wrap(tickMark.mutate());
            if (hasTintList) DrawableTint.setTintList(tickMark, tickTintList);
            if (hasTintMode) DrawableTint.setTintMode(tickMark, tickTintMode);
            // State is reapplied because the wrapped copy starts without the view's current state.
            if (tickMark.isStateful()) tickMark.setState(seekBar.getDrawableState());
        }
    }

    public final void drawTicks(Canvas c) {
        if (tickMark != null) {
            SeekBar sb = seekBar;
            int count = sb.getMax();
            // Needs a max above 1; a max of 0 or 1 draws no ticks.
            if (count > 1) {
                int w, h;
                int w2 = tickMark.getIntrinsicWidth();
                int h2 = tickMark.getIntrinsicHeight();
                // Half the intrinsic size centres the drawable on the origin, and a negative size
                // gives a 2 by 2 box. Example: 20 wide by 10 high gives bounds -10,-5 to 10,5.
                if (w2 >= 0) w = w2 / 2;
                else w = 1;
                if (h2 >= 0) h = h2 / 2;
                else h = 1;
                tickMark.setBounds(-w, -h, w, h);
                // Gap between ticks across the padded track. Example: width 220, paddings 10 and
                // 10, max 4 gives 50, so ticks sit at x 10, 60, 110, 160 and 210.
                float space = ((float)(sb.getWidth() - sb.getPaddingLeft() - sb.getPaddingRight()))
                        / count;
                // h2 is reused as the save count, and restoreToCount undoes the translations.
                h2 = c.save();
                c.translate(sb.getPaddingLeft(), sb.getHeight() / 2);
                // The inclusive bound draws max + 1 ticks, one for each position from 0 to max.
                for (w2 = 0; w2 <= count; ++w2) {
                    tickMark.draw(c);
                    c.translate(space, 0);
                }
                c.restoreToCount(h2);
            }
        }
    }
}
