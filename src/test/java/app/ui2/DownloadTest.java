package app.ui2;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.net.Uri;
import android.webkit.WebView;

import java.io.File;
import java.nio.file.Files;
import java.util.*;
import java.util.function.BooleanSupplier;

import org.junit.*;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;

import app.AppTest;
import app.bootstrap.WebViewActivity;
import app.config.AppConfig;
import app.files.FileTypeDetector;

public class DownloadTest extends AppTest {

    static final byte[] PNG = {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10};
    static final String PNG_URL = "data:image/png;base64," + Base64.getEncoder().encodeToString(PNG);
    static final String APK = "http://127.0.0.1:9/app.apk";
    final List<File> written = new ArrayList<>();

    @After
    public void deleteWritten() { written.forEach(File::delete); }

    // The empty placeholder suffix sends every saved name through the detector.
    File saved(String name, String ext) {
        written.add(new File(name));
        written.add(new File(name.replace("", "." + ext)));
        return written.get(written.size() - 1);
    }

    // checkStoragePermission asks Environment.isExternalStorageManager(): the storage's app op decides.
    static void allFiles(boolean allowed) {
        Context app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.addExternalDir("sdcard");
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode("android:manage_external_storage",
                app.getApplicationInfo().uid, app.getPackageName(), allowed ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_IGNORED);
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10_000; !done.getAsBoolean(); idle(10)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }

    // An activity that opens the scheme's links from web pages, or without one a browser (the hidden category).
    static ComponentName handler(Context a, String pkg, String action, String scheme) {
        ComponentName c = new ComponentName(pkg, pkg + ".Main");
        IntentFilter f = new IntentFilter(action);
        f.addCategory(Intent.CATEGORY_DEFAULT);
        f.addCategory(Intent.CATEGORY_BROWSABLE);
        if (scheme == null) f.addCategory(""); else f.addDataScheme(scheme);
        shadowOf(a.getPackageManager()).addActivityIfNotPresent(c);
        shadowOf(a.getPackageManager()).addIntentFilterForActivity(c, f);
        return c;
    }

    static String toast() { return ShadowToast.getTextOfLatestToast(); }

    @Test
    public void systemPageDownSavesAndItsDialogOpensDownloads() throws Exception {
        AppConfig.useX5 = false;
        allFiles(true);
        WebViewActivity a = start();
        var file = saved("pic.x", "png");

        ((PlainJsBridge) shadowOf(a.systemWebView).getJavascriptInterface("")).down(PNG_URL, "pic.x");
        idle(100);

        assertArrayEquals(PNG, Files.readAllBytes(file.toPath()));
        assertEquals("iqqv " + file, toast());
        assertTrue(shadowOf(a.getApplication()).getBroadcastIntents().stream() // the scan
                .anyMatch(i -> Uri.fromFile(file).equals(i.getData())));
        var dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("k9fw " + file, shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle(1);
        assertFalse(dialog.isShowing());
        assertEquals(DownloadManager.ACTION_VIEW_DOWNLOADS, shadowOf(a).getNextStartedActivity().getAction());
    }

    @Test
    public void x5PageDownSavesAndItsDialogCloses() throws Exception {
        allFiles(true);
        WebViewActivity a = start();
        var file = saved("doc.pdf", "pdf");

        ((X5JsBridge) shadowOf((WebView) a.x5WebView.getView()).getJavascriptInterface(""))
                .down("data:application/pdf;base64,JVBERi0=", "doc.pdf");
        idle(100);

        assertEquals("%PDF-", new String(Files.readAllBytes(file.toPath())));
        assertEquals("iqqv " + file, toast());
        var dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(1);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void savingStopsWithoutAccessAndKeepsOnlyTheBaseName() throws Exception {
        AppConfig.useX5 = false;
        WebViewActivity a = start();
        var bridge = (PlainJsBridge) shadowOf(a.systemWebView).getJavascriptInterface("");
        written.add(new File("../up.png"));

        allFiles(false);
        bridge.down(PNG_URL, "a.png");
        idle(100);
        assertEquals("dv0_", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(saved("a.png", "png").exists());
        assertNull(toast());

        allFiles(true);
        String[][] cases = {
                {"data:no/such-type;base64,AAAA", "", ""}, // unsupported MIME type
                {PNG_URL, "", ""},                          // random name from the empty alphabet: error
                {PNG_URL, "../", ""},                       // a name that is only a path
                {"data:image/png;base64,A", "bad.png", ""},  // not Base64: an error, and no file
                {PNG_URL, "../up.png", "iqqv " + saved("up.png", "png")},
        };
        for (String[] c : cases) {
            int shown = ShadowToast.shownToastCount();
            bridge.down(c[0], c[1]);
            idle(100);
            assertEquals(c[1], shown + 1, ShadowToast.shownToastCount());
            assertEquals(c[1], c[2], toast());
        }
        assertTrue(saved("up.png", "png").exists());
        assertFalse(saved("bad.png", "png").exists() || new File("bad.png").exists());
    }

    @Test
    public void detectExtensionReadsTheFirstBytes() throws Exception {
        String[][] cases = {
                {"\u0089PNG\r\n", "png"}, {"\u00FF\u00D8\u00FF\u00E0", "jpg"}, {"GIF89a", "gif"},
                {"RIFF\0\0\0\0WEBPVP8", "webp"}, {"RIFF\0\0\0\0WAVE", "bin"}, {"BM6", "bmp"},
                {"%PDF-1.7", "pdf"}, {"PK\u0003\u0004", "zip"}, {"\0\0\0\u0018ftypmp42", "mp4"}, {"", "bin"},
        };
        File f = File.createTempFile("head", null);
        written.add(f);
        for (String[] c : cases) {
            Files.write(f.toPath(), c[0].getBytes("ISO-8859-1"));
            assertEquals(c[0], c[1], FileTypeDetector.detectExtension(f));
        }
        f.delete();
        assertEquals("bin", FileTypeDetector.detectExtension(f)); // unreadable
    }

    @Test
    public void systemDownloadLoadsInThePageWhenExternalLinksOff() throws Exception {
        AppConfig.useX5 = false;
        WebViewActivity a = start();
        shadowOf(a.systemWebView).getDownloadListener().onDownloadStart(APK, "", "", "", 1);
        await(() -> APK.equals(shadowOf(a.systemWebView).getLastLoadedUrl()));
        assertEquals("i283", toast());
    }

    @Test
    public void x5DownloadLoadsTheImplicitUrlWhenExternalLinksOn() throws Exception {
        AppConfig.allowExternalLinks = true;
        WebViewActivity a = start();
        shadowOf((WebView) a.x5WebView.getView()).getDownloadListener().onDownloadStart(APK, "", "", "", 1);
        await(() -> (APK + APK).equals(a.x5WebView.getUrl())); // DispatchRunnable 7
        assertEquals("m7n5", toast());
    }

    @Test
    public void linksLeaveTheAppThroughABrowserOrAnIntent() {
        AppConfig.urlFilters = "127.0.0.1"; // other hosts go to openInBrowser
        WebViewActivity a = start();
        var client = a.x5WebView.getWebViewClient();
        Uri page = Uri.parse("https://example.org/");
        handler(a, "org.viewer", "", "https");
        handler(a, "org.viewer", Intent.ACTION_VIEW, "market");

        assertTrue(client.shouldOverrideUrlLoading(a.x5WebView, page.toString()));
        var chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("bgbm", chooser.getStringExtra(Intent.EXTRA_TITLE));
        assertEquals(page, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getData());

        ComponentName browser = handler(a, "org.browser", "", null);
        assertTrue(client.shouldOverrideUrlLoading(a.x5WebView, page.toString()));
        var direct = shadowOf(a).getNextStartedActivity();
        assertEquals(browser, direct.getComponent());
        assertEquals(page, direct.getData());

        WebViewActivity.openIntentUri(a, "intent://details?id=a.b#Intent;scheme=market;package=org.viewer;end");
        var target = shadowOf(a).getNextStartedActivity();
        assertEquals("org.viewer", target.getPackage());
        assertEquals(Uri.parse("market://details?id=a.b"), target.getData());
        // a page can't name the app's own activity: the intent goes to whoever opens it from the web
        WebViewActivity.openIntentUri(a, "intent://details?id=a.b#Intent;scheme=market;package=org.viewer;"
                + "component=hongyecq.com/app.bootstrap.WebViewActivity;end");
        target = shadowOf(a).getNextStartedActivity();
        assertNull(target.getComponent());
        assertTrue(target.hasCategory(Intent.CATEGORY_BROWSABLE));
        assertEquals("org.viewer", target.getPackage());
        String lost = "intent://x#Intent;action=no.such.ACTION;end";
        WebViewActivity.openIntentUri(a, lost);
        var fallback = shadowOf(a).getNextStartedActivity();
        assertEquals("", fallback.getAction());
        assertEquals(Uri.parse(lost), fallback.getData());
    }
}
