/*
 * Rechecks the address bar's clear button after every edit, using the same rule as FocusListener.
 * Together they make the button follow both focus and text.
 */
package app.ui3;

import android.text.Editable;
import android.view.View;

import app.bootstrap.WebViewActivity;

// Typing in the focused address bar shows its clear button; emptying it hides the button.
public final class TextWatcher implements android.text.TextWatcher {

    public final WebViewActivity activity;
    public final int kind;

    public TextWatcher(WebViewActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
        // Focus is checked too, so text written into the bar while it is unfocused leaves the
        // button hidden.
        boolean show = activity.urlEditText.hasFocus() && s.length() > 0;
        activity.clearButton.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
