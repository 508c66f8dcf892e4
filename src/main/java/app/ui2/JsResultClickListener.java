package app.ui2;

import android.content.DialogInterface;
import com.tencent.smtt.export.external.interfaces.JsResult;

// Answers an X5 page's alert (0 cancel, 1 OK) or confirm (2 cancel, 3 OK).
public final class JsResultClickListener implements DialogInterface.OnClickListener {

    public final JsResult result;
    public final int kind;

    public JsResultClickListener(JsResult result, int kind) {
        this.result = result;
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (kind % 2 == 1) {
            result.confirm();
        } else {
            result.cancel();
        }
    }
}
