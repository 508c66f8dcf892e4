package app.ui2;

import android.widget.PopupWindow;

import app.bootstrap.MainApplication;

// Closes the popup shown over a full-screen video after a few seconds.
public final class PopupDismissThread extends Thread {

    public static final long SHOW_MILLIS = 3000L;
    public final PopupWindow popup;

    public PopupDismissThread(PopupWindow popup) {
        this.popup = popup;
    }

    @Override
    public final void run() {
        try {
            Thread.sleep(SHOW_MILLIS);
        } catch (InterruptedException e) {
            return;
        }
        MainApplication.mainHandler.post(popup::dismiss);
    }
}
