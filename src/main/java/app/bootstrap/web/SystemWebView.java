/*
 * A platform WebView subclass that adds only a context constructor.
 */
package app.bootstrap.web;

import android.content.Context;
import android.webkit.WebView;

public class SystemWebView extends WebView {

    public SystemWebView(Context context) {
        super(context);
    }
}
