package app.ui;

import android.view.KeyEvent;
import android.view.View;

import app.bootstrap.WebViewActivity;

// Enter in the address bar loads what was typed, as the search button does.
public final class EnterKeyListener implements View.OnKeyListener {

    public final WebViewActivity activity;

    public EnterKeyListener(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_ENTER) {
            return false;
        }
        if (event.getAction() == KeyEvent.ACTION_UP) {
            new WebActionListener(activity, 7).onClick(v);
        }
        return true;
    }
}
