/*
 * A dialog-button listener whose role is set by the constructor used. Built with a geolocation
 * callback, it grants that origin's request. Built with an activity, it closes that activity. Each
 * constructor leaves the other role's fields null.
 */
package app.ui2;

import android.content.DialogInterface;

import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;

import app.bootstrap.WebViewActivity;

// Allows a page's geolocation request, or (expiry dialog) leaves the expired app.
public final class PlainPageClient implements DialogInterface.OnClickListener {

    public final WebViewActivity activity;
    public final String title;
    public final String content;
    public final X5ChromeClient client;
    public final GeolocationPermissionsCallback callback;
    public final String origin;

    public PlainPageClient(WebViewActivity activity, String title, String content) {
        this.activity = activity;
        this.title = title;
        this.content = content;
        this.client = null;
        this.callback = null;
        this.origin = null;
    }

    public PlainPageClient(X5ChromeClient client, GeolocationPermissionsCallback callback, String origin) {
        this.activity = null;
        this.title = null;
        this.content = null;
        this.client = client;
        this.callback = callback;
        this.origin = origin;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // callback decides the role: the geolocation constructor sets it, while the activity
        // constructor leaves it null and sends the click to finish().
        if (callback != null) {
            // Allows location for this origin, and the third argument true asks the engine to
            // remember the grant.
            callback.invoke(origin, true, true);
        } else {
            activity.finish();
        }
    }
}
