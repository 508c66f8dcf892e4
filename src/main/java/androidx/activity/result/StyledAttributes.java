// Reader of styled attributes, wrapping a TypedArray.
package androidx.activity.result;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

/**
 * Callers must call recycle once after their last read, because the platform reuses recycled
 * arrays; reads after recycle are not allowed.
 */
public final class StyledAttributes {
    public final TypedArray array;

    private StyledAttributes(TypedArray array) {
        this.array = array;
    }

    public static StyledAttributes obtain(Context context, AttributeSet attrs, int[] styleable, int defStyleAttr) {
        // The 0 for defStyleRes means values come only from the attribute set, the theme's
        // defStyleAttr style and the theme itself, with no fallback style resource.
        return new StyledAttributes(context.obtainStyledAttributes(attrs, styleable, defStyleAttr, 0));
    }

    public Drawable getDrawableIfKnown(int index) {
        // Only a resource reference passes: "@drawable/x" gives a drawable, but an inline color
        // such as "#ff0000" has resource id 0 and gives null.
        if (array.hasValue(index) && array.getResourceId(index, 0) != 0) {
            return array.getDrawable(index);
        }
        return null;
    }

    public Drawable getDrawable(int index) {
        return array.getDrawable(index);
    }

    public boolean hasValue(int index) {
        return array.hasValue(index);
    }

    public int getInt(int index, int defValue) {
        return array.getInt(index, defValue);
    }

    public ColorStateList getColorStateList(int index) {
        return array.getColorStateList(index);
    }

    public void recycle() {
        array.recycle();
    }
}
