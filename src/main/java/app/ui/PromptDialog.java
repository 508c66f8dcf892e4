/*
 * Holds a dialog's title, message and two buttons in public fields and builds an AlertDialog from
 * them only when show() runs. Set the fields first: the builder takes their values at that moment,
 * so later changes do not reach a dialog already shown.
 */
package app.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public final class PromptDialog {

    public final Context context;
    public String title;
    public String message;
    public String positiveText;
    public DialogInterface.OnClickListener positiveListener;
    public String negativeText;
    public DialogInterface.OnClickListener negativeListener;

    public PromptDialog(Context context) {
        this.context = context;
    }

    /**
     * The dialog is not cancelable, so back or an outside tap leaves it open and only a button
     * closes it.
     */
    public final void show() {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(positiveText, positiveListener)
                .setNegativeButton(negativeText, negativeListener)
                .show();
    }
}
