// Saves attribute data for the layout inspector where the platform supports it.
package app.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

public final class ViewAttributes {
    private ViewAttributes() {
    }

    public static void saveAttributeData(View view, Context context, int[] styleable,
            AttributeSet attrs, TypedArray a, int defStyleAttr) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            view.saveAttributeDataForStyleable(context, styleable, attrs, a, defStyleAttr, 0);
        }
    }
}
