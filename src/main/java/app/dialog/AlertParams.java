/*
 * A mutable holder of dialog settings that AlertBuilder fills and reads in create(); a null field
 * leaves the matching part out, except the title, which is always passed.
 */
package app.dialog;

import android.content.Context;
import android.content.DialogInterface;

public final class AlertParams {

    public final Context context;
    public CharSequence title;
    public CharSequence message;
    public CharSequence positiveText;
    public DialogInterface.OnClickListener positiveListener;
    public CharSequence negativeText;
    public DialogInterface.OnClickListener negativeListener;
    public CharSequence[] items;
    public DialogInterface.OnClickListener itemsListener;
    public DialogInterface.OnCancelListener cancelListener;

    public AlertParams(Context context) {
        this.context = context;
    }
}
