/*
 * A platform AlertDialog whose close() just dismisses it; AlertBuilder.create() builds it.
 */
package app.dialog;

import android.app.AlertDialog;
import android.content.Context;

public final class AlertDialogWrapper extends AlertDialog {

    public AlertDialogWrapper(Context context) {
        super(context);
    }

    public final void close() {
        dismiss();
    }
}
