/*
 * Wraps either engine's JsResult in two Runnables, so one listener class serves both web views.
 * The kind, not the button's which argument, decides the answer.
 */
package app.ui2;

import android.content.DialogInterface;

// Answers a page's alert (0 cancel, 1 OK) or confirm (2 cancel, 3 OK), for either engine's JsResult.
public final class JsResultListener implements DialogInterface.OnClickListener {

    public final Runnable confirm;
    public final Runnable cancel;
    public final int kind;

    public JsResultListener(android.webkit.JsResult result, int kind) {
        // The method references bind this one result object, so each listener answers only the
        // prompt it was made for.
        this(result::confirm, result::cancel, kind);
    }

    public JsResultListener(com.tencent.smtt.export.external.interfaces.JsResult result, int kind) {
        this(result::confirm, result::cancel, kind);
    }

    private JsResultListener(Runnable confirm, Runnable cancel, int kind) {
        this.confirm = confirm;
        this.cancel = cancel;
        this.kind = kind;
    }

    /**
     * Odd kinds confirm and even kinds cancel, so kind 3 confirms and kind 2 cancels.
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        (kind % 2 == 1 ? confirm : cancel).run();
    }
}
