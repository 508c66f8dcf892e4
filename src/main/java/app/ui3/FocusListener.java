package app.ui3;

import android.view.View;

import app.bootstrap.WebViewActivity;

// The address bar's clear button shows while it has focus and text.
public final class FocusListener implements View.OnFocusChangeListener {

    public final WebViewActivity activity;
    public final int kind;

    public FocusListener(WebViewActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        boolean show = hasFocus && activity.urlEditText.length() > 0;
        activity.clearButton.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
