/*
 * Collects dialog settings in an AlertParams and turns them into an AlertDialogWrapper in
 * create(): the title always, the message and each button only when its text is set, a ListView
 * when items are given, and the cancel listener. Setting a button listener also fills in a default
 * label from resources when none is set yet, so a listener given without text still gets a visible
 * button.
 */
package app.dialog;

import android.content.DialogInterface;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import hongyecq.com.R;

public final class AlertBuilder {

    public final AlertParams params;

    public AlertBuilder(android.content.Context context) {
        this.params = new AlertParams(context);
    }

    public final void setPositiveListener(DialogInterface.OnClickListener listener) {
        params.positiveListener = listener;
        // A label already in params is kept, so setting the text directly before or after this
        // call wins.
        if (params.positiveText == null) {
            params.positiveText = params.context.getText(R.string.tpk9);
        }
    }

    public final void setNegativeButton(DialogInterface.OnClickListener listener) {
        params.negativeListener = listener;
        if (params.negativeText == null) {
            params.negativeText = params.context.getText(R.string.tpk9);
        }
    }

    public final AlertDialogWrapper create() {
        final AlertParams p = params;
        final AlertDialogWrapper dialog = new AlertDialogWrapper(p.context);
        dialog.setTitle(p.title);
        if (p.message != null) {
            dialog.setMessage(p.message);
        }
        if (p.positiveText != null) {
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, p.positiveText, p.positiveListener);
        }
        if (p.negativeText != null) {
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, p.negativeText, p.negativeListener);
        }
        if (p.items != null) {
            ListView list = new ListView(p.context);
            list.setAdapter(new ArrayAdapter<>(p.context, android.R.layout.simple_list_item_1, p.items));
            // The dialog is dismissed before the position is reported as which; itemsListener must
            // be set whenever items is.
            list.setOnItemClickListener((parent, view, position, id) -> {
                dialog.dismiss();
                p.itemsListener.onClick(dialog, position);
            });
            dialog.setView(list);
        }
        // A null cancel listener is passed through as well.
        dialog.setOnCancelListener(p.cancelListener);
        return dialog;
    }
}
