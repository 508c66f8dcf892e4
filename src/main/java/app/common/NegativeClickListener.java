package app.common;

import android.app.Dialog;
import android.content.DialogInterface;

import app.bootstrap.MainApplication;

// The notice's negative button: it closes the notice only when the notice is cancelable.
public final class NegativeClickListener implements DialogInterface.OnClickListener {

    public final boolean cancelable;

    public NegativeClickListener(boolean cancelable) {
        this.cancelable = cancelable;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (!cancelable) {
            // the button closes the dialog; show it again right after
            MainApplication.mainHandler.post(((Dialog) dialog)::show);
        }
    }
}
