// Tick marks of TintSeekBar: attributes, drawing and drawable state.
package app.ui3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;

import hongyecq.com.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Runs under Robolectric so the seek bar can be built from attributes, measured, laid out and
 * drawn onto a bitmap canvas.
 */
@RunWith(RobolectricTestRunner.class)
public class TintSeekBarTest {
    /**
     * Tick drawable that counts draw calls instead of painting and, by reporting itself stateful,
     * records the last state array it receives.
     */
    static final class CountingDrawable extends ColorDrawable {
        int draws;
        int[] lastState;

        CountingDrawable() {
            super(Color.RED);
        }

        @Override
        public void draw(Canvas canvas) {
            draws++;
        }

        @Override
        public boolean isStateful() {
            return true;
        }

        @Override
        protected boolean onStateChange(int[] state) {
            lastState = state;
            return true;
        }
    }

    @Test
    public void drawsTintedTickMarksAndForwardsState() {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.tickMark, "@android:drawable/star_on")
                .addAttribute(R.attr.tickMarkTint, "#ff00ff00")
                .addAttribute(R.attr.tickMarkTintMode, "multiply")
                .build();
        TintSeekBar bar = new TintSeekBar(RuntimeEnvironment.getApplication(), attrs);
        assertNotNull(bar.helper.tickMark);
        assertEquals(PorterDuff.Mode.MULTIPLY, bar.helper.tickTintMode);
        // The tint string #ff00ff00 is opaque green, which equals Color.GREEN.
        assertEquals(Color.GREEN, bar.helper.tickTintList.getDefaultColor());

        CountingDrawable tick = new CountingDrawable();
        // The parsed tick is swapped for the counting drawable after construction, so the draw
        // count below covers only this drawable.
        bar.helper.tickMark = tick;
        // A max of 4 gives tick positions 0 through 4, hence the five draws expected below.
        bar.setMax(4);
        // Exact 200 by 40 specs fix the bar's size to match the bitmap it is drawn into.
        bar.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY));
        bar.layout(0, 0, 200, 40);
        bar.draw(new Canvas(Bitmap.createBitmap(200, 40, Bitmap.Config.ARGB_8888)));
        assertEquals(5, tick.draws);

        // Pressing the bar changes its drawable state; the tick must receive a state array that
        // contains state_pressed.
        bar.setPressed(true);
        assertNotNull(tick.lastState);
        boolean pressed = false;
        for (int s : tick.lastState) pressed |= s == android.R.attr.state_pressed;
        assertTrue(pressed);
    }
}
