/*
 * Settings live in mutable static fields that other classes read and assign directly, with no
 * synchronization, so every reader sees whatever was assigned last. The helpers beside them work
 * on a WebViewActivity or a Context: one reads the installed version name for the update check,
 * one blocks the app behind an activation dialog, one reserves a MediaStore row that the camera
 * choice of the upload menu writes into, and one writes base64 data to a path.
 */
package app.config;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.provider.MediaStore;
import android.util.Base64;

import java.io.FileOutputStream;
import java.io.IOException;

import app.bootstrap.WebViewActivity;
import app.ui2.PlainPageClient;
import hongyecq.com.R;

// The app's settings, with plain defaults: features off, strings empty.
public final class AppConfig {

    // engine: X5 (true) or the system WebView (false)
    public static boolean useX5 = true;
    /**
     * By default the home page is the device's own loopback address on port 8080.
     */
    public static String homeUrl = "http://127.0.0.1:8080/";
    public static String userAgent = "";
    public static String urlFilters = "";
    public static String themeColor = "";
    public static String statusBarColor = "";
    public static String orientation = "";
    public static String injectedScript = "";
    public static boolean jsInterfaceEnabled;
    public static boolean videoOnlyMode;
    public static boolean showToolbar;
    public static boolean showMenuBar;
    public static boolean fullScreen;
    public static boolean allowScreenshots;
    public static boolean allowExternalLinks;
    public static boolean backNavigates;
    public static boolean confirmExit;
    public static boolean fullscreenDisabled;
    public static boolean showFullscreenPopup;
    public static boolean adsEnabled;
    public static boolean splashAd;
    public static boolean showCloseButton;
    public static boolean showNotice;
    public static String noticeMessage = "";
    public static String noticeUrl = "";
    public static boolean noticeCancelable;
    public static boolean checkUpdate;
    public static String updateUrl = "";
    public static boolean updateOnline;
    public static boolean expireCheck;
    public static String expireTitle = "";
    public static String expireContent = "";
    public static String umengChannel = "";
    public static boolean requestPermissions;
    // four comma-separated flags: phone, images, audio, storage
    public static String permissionFlags = "";
    /**
     * Has no initializer, so it stays null until some other code assigns it.
     */
    public static SharedPreferences prefs;

    public static String currentVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // The "" fallback cannot be parsed by UpdateTask.isNewer, so the update check gives up
            // quietly.
            return "";
        }
    }

    // Asks for activation: a dialog that cannot be cancelled, whose only button leaves the app.
    public static void activate(WebViewActivity activity, String title, String content) {
        // setCancelable(false) stops back presses and outside taps from closing it, so the
        // PlainPageClient on the one button, which is given the same title and content, is the
        // only way on.
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(content)
                .setCancelable(false)
                .setNegativeButton(activity.getString(R.string.ib94), new PlainPageClient(activity, title, content))
                .show();
    }

    // Makes the file the camera item of the upload menu writes its picture to.
    public static void prepareMenu(WebViewActivity activity) {
        // insert returns a content Uri for a new, empty image row, or null if the insert fails;
        // DialogChoiceListener kind 3 passes it as EXTRA_OUTPUT, so this must run before the
        // camera item is chosen.
        activity.cameraUri = activity.getContentResolver()
                .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
    }

    /**
     * Base64.DEFAULT tolerates line breaks; malformed input throws IllegalArgumentException, not
     * IOException. An existing file is truncated, and the stream is closed even when write fails.
     */
    public static void saveDataToFile(String base64Data, String path) throws IOException {
        byte[] data = Base64.decode(base64Data, Base64.DEFAULT);
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(data);
        }
    }
}
