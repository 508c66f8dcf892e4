/*
 * Blocks on network I/O to fetch the update document, parses it as JSON and compares its version
 * with the installed versionName; only a newer version leads to a dialog, built through
 * runOnUiThread because the fetch does not run on the UI thread. Every failure is caught in run
 * and only logged, so no dialog appears: a network error, a missing "version" or "url" key, or a
 * version part that is not a number. The dialog's positive button sends the link either to the
 * system browser or to the app's own web view, depending on the online flag.
 */
package app.common;

import android.app.AlertDialog;
import android.util.Log;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import app.bootstrap.WebViewActivity;
import app.config.AppConfig;
import hongyecq.com.R;

// Asks the update server for {"version": "...", "url": "..."} and offers a newer version.
public final class UpdateTask implements Runnable {

    public final WebViewActivity activity;
    public final String updateUrl;
    public final boolean online;

    public UpdateTask(WebViewActivity activity, String updateUrl, boolean online) {
        this.activity = activity;
        this.updateUrl = updateUrl;
        this.online = online;
    }

    @Override
    public final void run() {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(updateUrl).openConnection();
            // Five-second connect and read limits make a stalled server end in the catch instead
            // of hanging the thread.
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                // read returns -1 at the end of the stream, which ends the loop.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
            }
            // getString throws when a key is missing, which lands in the catch below.
            JSONObject answer = new JSONObject(body.toString(StandardCharsets.UTF_8.name()));
            String version = answer.getString("version");
            String link = answer.getString("url");
            // If the package lookup failed, currentVersion gives "", which splits to one empty
            // part; parseInt then throws, so no offer is made.
            if (isNewer(version, AppConfig.currentVersion(activity))) {
                activity.runOnUiThread(() -> offer(version, link));
            }
        } catch (Exception e) {
            Log.w("UpdateTask", "no update: " + e);
        }
    }

    /**
     * The negative button has no listener, so it only dismisses the dialog.
     */
    private void offer(String version, final String link) {
        new AlertDialog.Builder(activity)
                .setTitle(activity.getString(R.string.r70t))
                .setMessage(version)
                .setNegativeButton(activity.getString(R.string.ib94), null)
                .setPositiveButton(activity.getString(R.string.tpk9), (dialog, which) -> {
                    // online: the browser fetches it; else the page's own download path does
                    if (online) {
                        WebViewActivity.openInBrowser(activity, link);
                    } else {
                        activity.loadUrl(link);
                    }
                })
                .show();
    }

    // Compares dotted version numbers part by part.
    static boolean isNewer(String offered, String current) {
        // Parts compare as numbers: "1.10" against "1.9" gives 1 = 1, then 10 > 9, so true,
        // whereas a string comparison would say false.
        String[] a = offered.split("\\.");
        String[] b = current.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            // A missing part counts as 0, so "2.0" against "2" is equal and not newer.
            int x = i < a.length ? Integer.parseInt(a[i].trim()) : 0;
            int y = i < b.length ? Integer.parseInt(b[i].trim()) : 0;
            if (x != y) {
                return x > y;
            }
        }
        // Every part is equal, so the offered version is not newer.
        return false;
    }
}
