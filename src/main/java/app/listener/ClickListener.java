/*
 * A dialog button listener that always dismisses first; kind 0 then starts the system downloads
 * screen from the Context in the DispatchRunnable's second slot.
 */
package app.listener;

import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import app.ui3.DispatchRunnable;

// Buttons of the saved-file dialog: 0 opens the downloads screen, 1 closes the dialog.
public final class ClickListener implements DialogInterface.OnClickListener {

    public final DispatchRunnable task;
    public final int kind;

    public ClickListener(DispatchRunnable task, int kind) {
        this.task = task;
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (kind == 0) {
            Intent intent = new Intent(DownloadManager.ACTION_VIEW_DOWNLOADS);
            // NEW_TASK is needed when the context is not an activity, such as the application
            // context; without it that start throws.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ((Context) task.second).startActivity(intent);
        }
    }
}
