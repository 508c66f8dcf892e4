package app.ui2;

import android.content.DialogInterface;

// Refuses a page's geolocation request: the prompt closes without granting it.
public final class GeoPermissionListener implements DialogInterface.OnClickListener {

    public final int kind;
    public final X5ChromeClient client;

    public GeoPermissionListener(int kind, X5ChromeClient client) {
        this.kind = kind;
        this.client = client;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
