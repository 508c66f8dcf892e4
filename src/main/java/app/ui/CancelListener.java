package app.ui;

import android.content.DialogInterface;

import app.bootstrap.WebViewActivity;

// The upload menu was cancelled: the waiting file callback gets null.
public final class CancelListener implements DialogInterface.OnCancelListener {

    public final WebViewActivity activity;

    public CancelListener(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        activity.cancelFileCallbacks();
    }
}
