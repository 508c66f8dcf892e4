/*
 * One click handler serves the toolbar, popup menu, address bar, splash and ad views, with kind
 * choosing the action. It drives whichever engine is currently shown for back and forward, loads
 * typed or current URLs, toggles the popup menu and hides the splash area. EnterKeyListener reuses
 * kind 7, so Enter in the address bar behaves like the search button.
 */
package app.ui;

import android.view.View;

import app.bootstrap.WebViewActivity;
import app.bootstrap.web.X5WebView;
import hongyecq.com.R;

public final class WebActionListener implements View.OnClickListener {

    public final WebViewActivity activity;
    public final int kind;

    public WebActionListener(WebViewActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onClick(View v) {
        WebViewActivity a = activity;
        // The engine is chosen on each click from currentView, so back and forward act on the view
        // shown now.
        boolean x5 = a.currentView instanceof X5WebView;
        switch (kind) {
            case 3:
                // popup menu: search, in the address bar (shown here even where the toolbar is off)
                a.popupMenu.dismiss();
                a.findViewById(R.id.uxv6).setVisibility(View.VISIBLE);
                a.urlEditText.requestFocus();
                return;
            case 4:
                if (x5) {
                    a.x5WebView.goBack();
                } else {
                    a.systemWebView.goBack();
                }
                // The nav buttons are refreshed after each history move.
                a.updateNavButtons();
                return;
            case 5:
                if (x5) {
                    a.x5WebView.goForward();
                } else {
                    a.systemWebView.goForward();
                }
                a.updateNavButtons();
                return;
            case 6:
                // popup menu: exit
                a.popupMenu.dismiss();
                a.finish();
                return;
            case 7:
                loadTyped();
                return;
            case 8:
                a.urlEditText.setText("");
                return;
            case 9:
                if (a.popupMenu.isShowing()) {
                    a.popupMenu.dismiss();
                } else {
                    a.popupMenu.showAsDropDown(a.menuButton);
                }
                return;
            case 10:
                // Reloading loads currentUrl again rather than calling the engine's reload.
                a.loadUrl(a.currentUrl);
                return;
            case 11:
            case 12:
                // skip the splash area
                a.findViewById(R.id.xko2).setVisibility(View.GONE);
                return;
            // Any kind not listed above lands here, not only the three ad kinds.
            default:
                // 0, 13, 14: the ad views open the ad page in the browser
                String adUrl = a.webView.getUrl();
                // A view with no URL yet opens nothing.
                if (adUrl != null) {
                    WebViewActivity.openInBrowser(a, adUrl);
                }
        }
    }

    private void loadTyped() {
        String text = activity.urlEditText.getText().toString().trim();
        if (text.isEmpty()) {
            return;
        }
        activity.loadUrl(text.contains("://") ? text : "http://" + text);
    }
}
