/*
 * Holds a WebViewActivity and an address given at construction, and loads that address into the
 * activity when the button is pressed.
 */
package app.common;

import android.content.DialogInterface;

import app.bootstrap.WebViewActivity;

// The notice's positive button: opens the notice's page.
public final class OpenUrlClickListener implements DialogInterface.OnClickListener {

    public final WebViewActivity activity;
    public final String url;

    public OpenUrlClickListener(WebViewActivity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // An empty address loads nothing, so the press only closes the dialog.
        if (!url.isEmpty()) {
            activity.loadUrl(url);
        }
    }
}
