// Reader of styled attributes, wrapping a TypedArray.
package androidx.activity.result;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

public final class d_2 {
    public final TypedArray c;

    private d_2(TypedArray array) {
        c = array;
    }

    public static d_2 H(Context context, AttributeSet attrs, int[] styleable, int defStyleAttr) {
        return new d_2(context.obtainStyledAttributes(attrs, styleable, defStyleAttr, 0));
    }

    public Drawable u(int index) {
        if (c.hasValue(index) && c.getResourceId(index, 0) != 0) {
            return c.getDrawable(index);
        }
        return null;
    }

    public Drawable t(int index) {
        return c.getDrawable(index);
    }

    public boolean C(int index) {
        return c.hasValue(index);
    }

    public int w(int index, int defValue) {
        return c.getInt(index, defValue);
    }

    public ColorStateList q(int index) {
        return c.getColorStateList(index);
    }

    public void K() {
        c.recycle();
    }
}
