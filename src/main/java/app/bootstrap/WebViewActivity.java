/*
 * Hosts a web page in one of two engines, an X5 web view or a platform web view, and routes
 * navigation, file choosing, back handling and URL loading to whichever one currentView holds.
 * onCreate sets up the window, orientation and toolbars from AppConfig and wires the listeners. It
 * can also show notice, update, expiry and ad views, and it posts a delayed message to uiHandler.
 * loadInitialUrl builds the start URL with a device-derived code and loads it. Pending
 * file-chooser callbacks wait in fields until onActivityResult or cancelFileCallbacks answers and
 * clears them, and EventBus messages and new intents can load further URLs into the current view.
 */
package app.bootstrap;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.ui.CancelListener;
import app.ui.CountdownTask;
import app.ui.DialogChoiceListener;
import app.ui.EnterKeyListener;
import app.ui.HideOnClickListener;
import app.ui.PromptDialog;
import app.ui.WebActionListener;

import app.ui2.PlainPageClient;

import app.ui3.DispatchRunnable;
import app.ui3.FocusListener;
import app.ui3.TextWatcher;
import app.ui3.TouchListener;

import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewExtension;
import com.tencent.smtt.sdk.ValueCallback;
import com.umeng.commonsdk.UMConfigure;

import app.dialog.AlertBuilder;
import app.dialog.AlertDialogWrapper;
import app.dialog.AlertParams;
import app.dialog.CallbackHelper;

import app.common.ConfigStore;
import app.common.LogUtil;
import app.common.MessageEvent;
import app.common.NegativeClickListener;
import app.common.OpenUrlClickListener;
import app.common.UpdateTask;

import app.compat.CutoutCompat;

import app.init.StaticHolder;

import app.permission.PermissionUtil;

import hongyecq.com.R;

import app.bootstrap.web.SystemWebView;
import app.bootstrap.web.X5WebView;

import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.display.PagePixels;

import app.task.UiRunnable;

import app.config.AppConfig;

/**
 * Keeps references to both web engines but uses only the one currentView points at. Every
 * engine-specific method tests currentView with instanceof X5WebView and otherwise falls to
 * systemWebView, so currentView must hold one of them before navigation calls run.
 */
public class WebViewActivity extends Activity {

    /**
     * X5 engine view; used only while currentView is this instance.
     */
    public X5WebView x5WebView;
    /**
     * Shared main-thread handler taken from MainApplication when the instance is constructed;
     * handleDeepLink posts work to it when called off the main thread.
     */
    public final Handler mainHandler = MainApplication.mainHandler;
    public SystemWebView systemWebView;
    public LinearLayout loadingLayout;
    public FrameLayout bannerContainer;
    public WebView webView;
    public ViewGroup toolbarGroup;
    /**
     * Web view currently shown. While it is null, loadUrl, onNewIntent and onDestroy skip their
     * engine calls.
     */
    public ViewGroup currentView;
    /** 手机内存卡权限 */
    public boolean storagePermissionGranted = false;
    /**
     * Request code for a gallery pick; onActivityResult and handleFileChooserResult only answer
     * file callbacks from a picker when the request code equals this value.
     */
    private static final int IMAGE_RESULT = 10000;
    /**
     * Request code for a camera capture; on RESULT_OK the stored cameraUri becomes the chosen
     * file.
     */
    private static final int CAMERA_RESULT = 11;
    /**
     * Pending callbacks for page file inputs. The first two serve the X5 engine (multiple and
     * single selection) and the third serves the platform engine; each is invoked at most once and
     * then set to null.
     */
    public ValueCallback<Uri[]> multiFileCallback;
    public ValueCallback<Uri> singleFileCallback;
    public android.webkit.ValueCallback<Uri[]> lollipopFileCallback;
    /**
     * Target of a camera capture, handed to the pending callback when CAMERA_RESULT returns
     * RESULT_OK.
     */
    public Uri cameraUri;
    /**
     * URL of the start page; loadInitialUrl replaces it with the home URL plus appended query
     * parameters.
     */
    public String currentUrl = "";
    /**
     * Request code that onRequestPermissionsResult compares before updating
     * storagePermissionGranted.
     */
    private static final int WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 1;

    /**
     * Two strings filled once at class load by the static initializer below.
     */
    public static final String[] PRESET_VALUES;

    static {
        decodeEmpty();
        Parcel.obtain();
        // Each slot holds unescape applied to TextDecoder output, so a failed unescape leaves that
        // slot with the decoder text unchanged.
        String[] values = new String[2];
        values[0] = unescape(TextDecoder.decodeText(""));
        decodeEmpty();
        String second = TextDecoder.decodeText("");
        discard(second, second);
        values[1] = unescape(second);
        PRESET_VALUES = values;
        decodeEmpty();
    }

    /**
     * Base64-decodes the input, splits the text, keeps its second piece, undoes escaped single
     * quotes and applies two more literal replacements. Any exception in the decode and split
     * stage, such as input that is not valid Base64 or text with fewer than two pieces, makes it
     * return the input unchanged.
     */
    public static String unescape(String str) {
        String subStr;
        try {
            Parcel.obtain();
            byte[] byteArray = Base64.decode(str, Base64.DEFAULT);//解码
            Parcel.obtain();
            // The decoded bytes become text in the platform default charset.
            String decodeStr = new String(byteArray);
            decodeEmpty();
            discard("", "");
            String[] strs = decodeStr.split("");
            Runtime.getRuntime();
            // Index 1 is the second piece; when there is none, the ArrayIndexOutOfBoundsException
            // is caught below and the input is returned.
            subStr = strs[1];
        } catch (Exception e) {
            decodeEmpty();
            return str;
        }
        System.currentTimeMillis();
        decodeEmpty();
        ViewConfiguration.getPressedStateDuration();
        decodeEmpty();
        discard("'", "'");
        // A backslash followed by a single quote becomes a lone quote, so it\'s turns into it's.
        String unquoted = subStr.replace("\\'", "'");
        Calendar.getInstance();
        decodeEmpty();
        discard("", "");
        decodeEmpty();
        discard("\n", "\n");
        String withNewlines = unquoted.replace("", "\n");
        Resources.getSystem();
        decodeEmpty();
        discard("", "");
        decodeEmpty();
        Thread.currentThread();
        String result = withNewlines.replace("", "");
        Thread.yield();
        decodeEmpty();
        return result;
    }

    // Decodes an empty string; callers ignore the result.
    public static String decodeEmpty() {
        return TextDecoder.decodeText("");
    }

    // Decodes an empty string; both arguments are ignored.
    public static void discard(String first, String second) {
        TextDecoder.decodeText("");
    }

    /**
     * Returns true when url starts with any of four decoded prefixes, checked in order, and false
     * when none match. The activity argument is not read, and a null url throws
     * NullPointerException at the first startsWith.
     */
    public static boolean matchesScheme(WebViewActivity activity, String url) {
        decodeEmpty();
        Calendar.getInstance();
        if (!url.startsWith(unescape(TextDecoder.decodeText("")))) {
            decodeEmpty();
            Runtime.getRuntime();
            if (!url.startsWith(unescape(TextDecoder.decodeText("")))) {
                decodeEmpty();
                Collections.emptyList();
                if (!url.startsWith(unescape(TextDecoder.decodeText("")))) {
                    decodeEmpty();
                    if (!url.startsWith(unescape(TextDecoder.decodeText("")))) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Parses url as an intent URI and starts it. If no activity resolves it, builds a fallback
     * intent from a decoded action with the raw url as data. Parse errors and a missing handler
     * land in the catch block, which logs the message instead of propagating.
     */
    public static void openIntentUri(WebViewActivity activity, String url) {
        try {
            Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            // Adding CATEGORY_BROWSABLE and clearing component and selector leaves only implicit
            // matching against browsable activities, so the URI cannot name an exact target
            // component.
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            intent.setSelector(null);
            // resolveActivity with flags 0 returns null when no installed activity matches, and
            // only then is the fallback built.
            if (activity.getPackageManager().resolveActivity(intent, 0) == null) {
                decodeEmpty();
                TimeUnit.values();
                // The fallback's form depends on whether url contains a decoded marker. Both forms
                // carry url as data and differ only in which decoded action they use.
                if (url.contains(unescape(TextDecoder.decodeText("")))) {
                    decodeEmpty();
                    Collections.emptyList();
                    String action = unescape(TextDecoder.decodeText(""));
                    intent = new Intent(action);
                    intent.setData(Uri.parse(url));
                } else {
                    decodeEmpty();
                    String encodedAction = TextDecoder.decodeText("");
                    discard(encodedAction, encodedAction);
                    String action = unescape(encodedAction);
                    Uri uri = Uri.parse(url);
                    intent = new Intent(action, uri);
                }
            }
            activity.startActivity(intent);
        } catch (Exception e) {
            decodeEmpty();
            discard("==", "==");
            Log.e("==", e.getMessage());
        }
        decodeEmpty();
    }

    /**
     * Looks for an installed app whose label contains one of three decoded names and opens url in
     * it explicitly. If none matches, falls back to a chooser over every app that handles the view
     * intent.
     */
    public static void openInBrowser(WebViewActivity activity, String url) {
        PackageManager packageManager = activity.getPackageManager();
        decodeEmpty();
        String queryAction = unescape(TextDecoder.decodeText(""));
        Intent queryIntent = new Intent(queryAction, null);
        decodeEmpty();
        Calendar.getInstance();
        queryIntent.addCategory(unescape(TextDecoder.decodeText("")));
        // MATCH_DEFAULT_ONLY keeps only activities that accept the default category, the same set
        // a plain startActivity could reach.
        List<ResolveInfo> list = packageManager.queryIntentActivities(queryIntent,
                PackageManager.MATCH_DEFAULT_ONLY);
        decodeEmpty();
        String encodedAction = TextDecoder.decodeText("");
        discard(encodedAction, encodedAction);
        String viewAction = unescape(encodedAction);
        if (list != null && list.size() > 0) {
            for (ResolveInfo info : list) {
                // Labels are lowercased with Locale.ROOT, so matching does not change with the
                // device language, for example with a Turkish dotted capital I.
                String label = packageManager.getApplicationLabel(info.activityInfo.applicationInfo).toString()
                        .toLowerCase(Locale.ROOT);
                decodeEmpty();
                Parcel.obtain();
                // The nested checks act as an OR: a label containing any one of the three names
                // falls through to the launch, and any other label hits continue.
                if (!label.contains(unescape(TextDecoder.decodeText("")))) {
                    decodeEmpty();
                    System.currentTimeMillis();
                    if (!label.contains(unescape(TextDecoder.decodeText("")))) {
                        decodeEmpty();
                        String encodedName = TextDecoder.decodeText("");
                        discard(encodedName, encodedName);
                        if (!label.contains(unescape(encodedName))) {
                            continue;
                        }
                    }
                }
                Intent browserIntent = new Intent();
                browserIntent.setAction(viewAction);
                browserIntent.setData(Uri.parse(url));
                ActivityInfo activityInfo = info.activityInfo;
                // setClassName pins the intent to the matched activity, so the system shows no
                // picker.
                browserIntent.setClassName(activityInfo.packageName, activityInfo.name);
                activity.startActivity(browserIntent);
                decodeEmpty();
                // Only the first matching app in the query order is launched.
                return;
            }
        }
        Intent browserIntent = new Intent();
        browserIntent.setAction(viewAction);
        browserIntent.setData(Uri.parse(url));
        // The chooser appears only if at least one activity handles the view intent; otherwise the
        // method ends without starting anything, so no ActivityNotFoundException arises here.
        if (browserIntent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(Intent.createChooser(browserIntent, activity.getString(R.string.bgbm)));
        }
        decodeEmpty();
    }

    /**
     * 底部工具栏
     */
    public PopupWindow popupMenu;
    /**
     * Back and forward arrows; updateNavButtons dims them when the active engine cannot move in
     * that direction.
     */
    public ImageButton backButton;
    public ImageButton forwardButton;
    public ImageButton menuButton;

    /**
     * 地址输入栏
     */

    public ImageButton clearButton;
    /**
     * Address field; setAddressAndLoad writes into it, and onCreate attaches key, focus and text
     * listeners to it.
     */
    public EditText urlEditText;
    public ImageButton searchButton;
    public ImageView logoView;

    //顶部进度条
    public ProgressBar progressBar;

    /**
     * Sets each arrow to full opacity (255) when the active engine can move that way, and to 120
     * of 255, about 47 percent, when it cannot. Example: on a freshly loaded first page both
     * arrows show at 120; after following one link, back becomes 255 and forward stays 120.
     */
    public final void updateNavButtons() {
        if (currentView instanceof X5WebView) {
            if (x5WebView.canGoBack()) {
                backButton.setAlpha(255);
            } else {
                backButton.setAlpha(120);
            }

            if (!x5WebView.canGoForward()) {
                forwardButton.setAlpha(120);
            } else {
                forwardButton.setAlpha(255);
            }
        } else {
            if (systemWebView.canGoBack()) {
                backButton.setAlpha(255);
            } else {
                backButton.setAlpha(120);
            }

            if (!systemWebView.canGoForward()) {
                forwardButton.setAlpha(120);
            } else {
                forwardButton.setAlpha(255);
            }
        }
        decodeEmpty();
    }

    /**
     * Only request code 1 updates the storage flag. An empty grantResults, which the platform
     * delivers when a request is interrupted, counts as denied.
     */
    @Override
    public final void onRequestPermissionsResult(
            final int requestCode,
            final String[] permissions,
            final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == WRITE_EXTERNAL_STORAGE_REQUEST_CODE) {
            storagePermissionGranted =
                    grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        }
        decodeEmpty();
    }

    /**
     * 检查手机内存卡权限
     **/
    public AlertDialogWrapper permissionDialog;
    /**
     * Resets the flag, then decides by API level. On R and up it uses all-files access; on M and
     * below it grants unconditionally; in between it does a runtime check. When access is missing,
     * any previous dialog is closed first so only one is on screen, a new dialog is shown, and the
     * method returns false; a later call re-checks from scratch.
     */
    public final boolean checkStoragePermission() {
        storagePermissionGranted = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (Environment.isExternalStorageManager()) {
                storagePermissionGranted = true;
            } else {
                if (permissionDialog != null) {
                    permissionDialog.close();
                    permissionDialog = null;
                }
                AlertBuilder builder = new AlertBuilder(this);
                AlertParams params = builder.params;
                params.title = params.context.getText(R.string.r70t);
                params.message = params.context.getText(R.string.dv0_);
                // The negative button gets DialogChoiceListener code 1 and the positive one code
                // 0; the branch for API levels between M and R uses code 2 and has no negative
                // button.
                DialogChoiceListener negativeListener = new DialogChoiceListener(this, 1);
                params.negativeText = params.context.getText(R.string.ib94);
                params.negativeListener = negativeListener;
                builder.setPositiveListener(new DialogChoiceListener(this, 0));
                permissionDialog = builder.create();
                permissionDialog.show();
            }
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            storagePermissionGranted = true;
        } else {
            decodeEmpty();
            String encodedPermission = TextDecoder.decodeText("");
            discard(encodedPermission, encodedPermission);
            if (PermissionUtil.check(this, unescape(encodedPermission))
                    == PackageManager.PERMISSION_GRANTED) {
                storagePermissionGranted = true;
            } else {
                if (permissionDialog != null) {
                    permissionDialog.close();
                    permissionDialog = null;
                }
                AlertBuilder builder = new AlertBuilder(this);
                AlertParams params = builder.params;
                params.title = params.context.getText(R.string.r70t);
                params.message = params.context.getText(R.string.dv0_);
                builder.setPositiveListener(new DialogChoiceListener(this, 2));
                permissionDialog = builder.create();
                permissionDialog.show();
            }
        }
        return storagePermissionGranted;
    }

    /**
     * Does nothing unless an X5 view exists and exposes its extension interface. It then passes a
     * bundle holding two boolean options and one integer option with value 2 to invokeMiscMethod,
     * under a decoded method name.
     */
    public final void applyX5Settings() {
        X5WebView view = this.x5WebView;
        if (view != null && view.getX5WebViewExtension() != null) {
            Bundle bundle = new Bundle();
            decodeEmpty();
            bundle.putBoolean(unescape(TextDecoder.decodeText("")), true);
            decodeEmpty();
            Locale.getDefault();
            bundle.putBoolean(unescape(TextDecoder.decodeText("")), false);
            decodeEmpty();
            String encodedKey = TextDecoder.decodeText("");
            discard(encodedKey, encodedKey);
            bundle.putInt(unescape(encodedKey), 2);
            IX5WebViewExtension extension = this.x5WebView.getX5WebViewExtension();
            decodeEmpty();
            ViewConfiguration.getLongPressTimeout();
            extension.invokeMiscMethod(unescape(TextDecoder.decodeText("")), bundle);
        }
        decodeEmpty();
    }

    /**
     * Works in two passes. First, by resultCode: RESULT_OK with CAMERA_RESULT hands cameraUri to
     * the active engine's callback, and RESULT_CANCELED for any request code cancels all pending
     * callbacks. Second, IMAGE_RESULT is handled; after a cancel the callbacks are already null,
     * so that pass returns early. Example: one gallery pick for the platform engine (10000,
     * RESULT_OK, data) skips the camera branch and reaches handleFileChooserResult.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        decodeEmpty();
        System.currentTimeMillis();
        String head = unescape(TextDecoder.decodeText(""));
        // The log line joins decoded labels with the request code, the result code and the
        // intent's string form.
        StringBuilder logBuilder = new StringBuilder(head).append(requestCode);
        decodeEmpty();
        String encodedResult = TextDecoder.decodeText("");
        discard(encodedResult, encodedResult);
        logBuilder.append(unescape(encodedResult)).append(resultCode);
        decodeEmpty();
        String encodedData = TextDecoder.decodeText("");
        discard(encodedData, encodedData);
        String logText = logBuilder.append(unescape(encodedData)).append(data).toString();
        decodeEmpty();
        discard("==", "==");
        Log.e("==", logText);
        if (resultCode == Activity.RESULT_OK) {
            if (currentView instanceof X5WebView) {
                if (requestCode == CAMERA_RESULT) {
                    if (multiFileCallback != null) {
                        // The multiple-file callback takes precedence; the single-file one is used
                        // only when no multiple-file callback is pending.
                        multiFileCallback.onReceiveValue(new Uri[]{cameraUri});
                        multiFileCallback = null;
                    } else if (singleFileCallback != null) {
                        singleFileCallback.onReceiveValue(cameraUri);
                        singleFileCallback = null;
                    }
                }
            } else {
                if (requestCode == CAMERA_RESULT) {
                    if (lollipopFileCallback != null) {
                        lollipopFileCallback.onReceiveValue(new Uri[]{cameraUri});
                        lollipopFileCallback = null;
                    }
                }
            }

        } else if (resultCode == Activity.RESULT_CANCELED) {
            cancelFileCallbacks();
        }

        if (requestCode == IMAGE_RESULT) {
            if (currentView instanceof X5WebView) {
                // With no pending X5 callback there is nothing to answer, for example after a
                // cancel has already cleared both.
                if (singleFileCallback == null && multiFileCallback == null) {
                    decodeEmpty();
                    return;
                }
                Uri result = null;
                // The result stays null unless the picker succeeded and returned an intent, so the
                // page sees an empty choice on failure.
                if (data != null && resultCode == Activity.RESULT_OK) {
                    result = data.getData();
                }
                if (multiFileCallback == null) {
                    if (singleFileCallback != null) {
                        singleFileCallback.onReceiveValue(result);
                        singleFileCallback = null;
                    }
                } else {
                    // A pending multiple-file callback goes to handleFileChooserResult, which also
                    // reads ClipData for several selections.
                    handleFileChooserResult(requestCode, resultCode, data);
                }
            } else {
                if (lollipopFileCallback == null) {
                    decodeEmpty();
                    return;
                }
                if (data != null && resultCode == Activity.RESULT_OK) {
                    data.getData();
                }

                if (lollipopFileCallback != null) {
                    handleFileChooserResult(requestCode, resultCode, data);
                }
            }
        }
        decodeEmpty();
    }

    /**
     * Steps back in the active engine's history when there is one. Otherwise handleBackExit
     * chooses between a double-press exit and a confirmation dialog.
     */
    @Override
    public final void onBackPressed() {
        ViewGroup view = this.currentView;
        if (view instanceof X5WebView) {
            if (view != null && x5WebView.canGoBack()) {
                x5WebView.goBack();
            } else {
                handleBackExit();
            }
        } else if (view != null && systemWebView.canGoBack()) {
            systemWebView.goBack();
        } else {
            handleBackExit();
        }
        decodeEmpty();
    }

    /**
     * Answers every pending callback of the active engine with null and clears it, so the page's
     * file request ends with no file. Callbacks belonging to the inactive engine are left
     * untouched.
     */
    public final void cancelFileCallbacks() {
        if (currentView instanceof X5WebView) {
            if (multiFileCallback != null) {
                multiFileCallback.onReceiveValue(null);
                multiFileCallback = null;
            }
            if (singleFileCallback != null) {
                singleFileCallback.onReceiveValue(null);
                singleFileCallback = null;
            }
        } else {
            if (lollipopFileCallback != null) {
                lollipopFileCallback.onReceiveValue(null);
                lollipopFileCallback = null;
            }
        }
        decodeEmpty();
    }

    /**
     * 初始化友盟统计
     */
    public final void initAnalytics() {
        // Starts UMConfigure only when a channel is configured. Then, if
        // AppConfig.requestPermissions is on and the API level is above LOLLIPOP, it requests
        // permissions chosen by a four-entry comma-separated flag list. Each true flag adds its
        // one or two permissions to needList whether or not they are already granted, and the
        // request is sent only if at least one listed permission is missing. A list with any other
        // number of entries requests nothing.
        String channel = AppConfig.umengChannel;
        decodeEmpty();
        Collections.emptyList();
        // An empty channel string skips analytics initialization.
        if (!channel.equals("")) {
            UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, null);
        }
        if (AppConfig.requestPermissions && (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP)) {
            String permDetail = AppConfig.permissionFlags;
            decodeEmpty();
            String[] subStr = permDetail.split(",");
            boolean is_request = false;
            ArrayList needList = new ArrayList();
            if (subStr.length == 4) {
                // Boolean.parseBoolean gives true only for the text true in any letter case;
                // anything else, including surrounding spaces, is false. Example: true,TRUE,
                // true,false parses as true, true, false, false.
                boolean iP = Boolean.parseBoolean(subStr[0]);
                boolean iI = Boolean.parseBoolean(subStr[1]);
                boolean iA = Boolean.parseBoolean(subStr[2]);
                boolean iS = Boolean.parseBoolean(subStr[3]);
                if (iP) {
                    decodeEmpty();
                    String encoded1 = TextDecoder.decodeText("");
                    discard(encoded1, encoded1);
                    String p1 = unescape(encoded1);
                    int p1Code = PermissionUtil.check(this, p1);
                    decodeEmpty();
                    String encoded2 = TextDecoder.decodeText("");
                    discard(encoded2, encoded2);
                    String p2 = unescape(encoded2);
                    // The first group sets is_request directly. The later groups keep it true once
                    // it is set, because their permission check runs only while it is still false.
                    if (p1Code == PackageManager.PERMISSION_GRANTED
                            && PermissionUtil.check(this, p2) == PackageManager.PERMISSION_GRANTED) {
                        is_request = false;
                    } else {
                        is_request = true;
                    }
                    needList.add(p1);
                    needList.add(p2);
                }
                if (iI) {
                    decodeEmpty();
                    ViewConfiguration.getLongPressTimeout();
                    String p3 = unescape(TextDecoder.decodeText(""));
                    if (is_request == false
                            && PermissionUtil.check(this, p3) == PackageManager.PERMISSION_GRANTED) {
                        is_request = false;
                    } else {
                        is_request = true;
                    }
                    needList.add(p3);
                }
                if (iA) {
                    decodeEmpty();
                    TimeUnit.values();
                    String p4 = unescape(TextDecoder.decodeText(""));
                    if (is_request == false
                            && PermissionUtil.check(this, p4) == PackageManager.PERMISSION_GRANTED) {
                        is_request = false;
                    } else {
                        is_request = true;
                    }
                    needList.add(p4);
                }
                if (iS) {
                    decodeEmpty();
                    String encoded5 = TextDecoder.decodeText("");
                    discard(encoded5, encoded5);
                    String p5 = unescape(encoded5);
                    decodeEmpty();
                    String encoded6 = TextDecoder.decodeText("");
                    discard(encoded6, encoded6);
                    String p6 = unescape(encoded6);
                    if (is_request == false
                            && PermissionUtil.check(this, p6) == PackageManager.PERMISSION_GRANTED
                            && PermissionUtil.check(this, p5) == PackageManager.PERMISSION_GRANTED) {
                        is_request = false;
                    } else {
                        is_request = true;
                    }
                    needList.add(p6);
                    needList.add(p5);
                }
            }
            if (is_request) {
                // toArray with a zero-length array returns a new String array sized to the list;
                // the cast bridges the raw list type.
                PermissionUtil.request(this, (String[]) needList.toArray(new String[0]));
            }
        }
        decodeEmpty();
    }

    /**
     * Looks up the top progress bar, fixes its range at 0 to 100 and tries a custom drawable; if
     * loading the drawable throws, the default one stays.
     */
    public final void initProgressBar() {
        progressBar = (ProgressBar) findViewById(R.id.wodf);
        progressBar.setMax(100);
        try {
            progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.rzkj));
        } catch (Exception e) {
            // keep the default drawable
        }
        decodeEmpty();
    }

    /**
     * Builds the start URL from four parts: a random entry of the comma-separated home URL, then ?
     * or & depending on whether a query already exists, then a decoded parameter prefix, then a
     * ten-character code derived from device and package. It then shows the loading layout, loads
     * pageUrl if the launch intent supplied one and the built URL otherwise, and hides the toolbar
     * group.
     */
    public final void loadInitialUrl() {
        currentUrl = AppConfig.homeUrl;
        decodeEmpty();
        discard(",", ",");
        if (currentUrl.contains(",")) {
            String[] urls = currentUrl.split(",");
            // The index runs from 0 to length minus 1, so a,b,c picks each entry with equal
            // chance. split drops trailing empty entries, so a,b, yields two choices.
            currentUrl = urls[new Random().nextInt(urls.length)];
        }
        StringBuilder url_h5 = new StringBuilder();
        url_h5.append(currentUrl);
        decodeEmpty();
        VelocityTracker.obtain();
        // A URL without a query gets ? appended; one that already contains ? gets & so the new
        // parameter joins the existing query.
        String separator = "?";
        if (currentUrl.contains("?")) {
            decodeEmpty();
            separator = "&";
            discard("&", "&");
        }
        url_h5.append(separator);
        decodeEmpty();
        String encodedParam = TextDecoder.decodeText("");
        discard(encodedParam, encodedParam);
        url_h5.append(unescape(encodedParam));
        int integer2int = StaticHolder.value;
        ContentResolver contentResolver = getContentResolver();
        decodeEmpty();
        String encodedKey = TextDecoder.decodeText("");
        discard(encodedKey, encodedKey);
        String id = Settings.Secure.getString(contentResolver, unescape(encodedKey));
        String app = getPackageName();
        String serialNumber = Build.SERIAL;

        // The code's input is a secure setting, the package name and Build.SERIAL joined together;
        // a null value among them appears as the text null.
        String activation_code = id + app + serialNumber;

        try {
            decodeEmpty();
            discard("", "");
            // The digest algorithm comes from the literal argument. On NoSuchAlgorithmException
            // the catch leaves the unhashed concatenation as the code that gets appended.
            MessageDigest messageDigest = MessageDigest.getInstance("");

            byte[] md5 = messageDigest.digest(activation_code.getBytes());

            StringBuffer code = new StringBuffer();

            for (int i = 0; i < md5.length; i++) {
                // Masking with 0xFF turns a signed byte into 0 to 255 before hex conversion, so
                // byte -1 prints as ff and not as ffffffff.
                int number = md5[i] & 0xFF;
                String str = Integer.toHexString(number);
                // Values below 16 get a leading zero, so every byte takes two characters; for
                // example 10 becomes 0a.
                if (str.length() < 2) {
                    code.append(0);
                }
                code.append(str);
            }
            // Ten hex characters cover the first five digest bytes.
            activation_code = code.toString().substring(0, 10);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        url_h5.append(activation_code);
        currentUrl = url_h5.toString();
        loadingLayout.setVisibility(View.VISIBLE);
        // pageUrl, set in onCreate from an http or https launch URI, takes precedence over the
        // built URL; the built URL is still kept in currentUrl.
        loadUrl(pageUrl == null ? currentUrl : pageUrl.toString());
        toolbarGroup.setVisibility(View.GONE);
        decodeEmpty();
    }


    /**
     * Sends url to whichever engine currentView holds and moves focus to that view so it receives
     * key input. With no current view it does nothing, and any exception thrown while loading is
     * swallowed.
     */
    public final void loadUrl(String url) {
        try {
            if (currentView == null) {
                decodeEmpty();
                return;
            }

            if (currentView instanceof X5WebView) {
                x5WebView.loadUrl(url);
            } else {
                systemWebView.loadUrl(url);
            }
            currentView.requestFocus();
        } catch (Exception e) {
            // loading failures are ignored
        }
        decodeEmpty();
    }

    /**
     * Builds the URI array for a file input, gives it to the active engine's multiple-file
     * callback and clears that callback. Several picks arrive as ClipData and a single pick as the
     * data string; when both are present the data string wins and the array has one element.
     * Example: three ClipData items and no data string give an array of three, while a cancelled
     * pick gives null. Once past its entry checks, the method always answers the callback, with
     * null when resultCode is not OK.
     */
    public final void handleFileChooserResult(int requestCode, int resultCode, Intent data) {
        Uri[] result = null;
        if (currentView instanceof X5WebView) {
            // Only IMAGE_RESULT answers the X5 callback; any other request code returns and leaves
            // the callback pending.
            if (requestCode != IMAGE_RESULT || multiFileCallback == null) {
                decodeEmpty();
                return;
            }

            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    String dataString = data.getDataString();
                    ClipData clipData = data.getClipData();
                    if (clipData != null) {
                        // The array is sized from getItemCount, so each clip item fills one slot
                        // in order.
                        result = new Uri[clipData.getItemCount()];
                        for (int i = 0; i < clipData.getItemCount(); i++) {
                            ClipData.Item item = clipData.getItemAt(i);
                            result[i] = item.getUri();
                        }
                    }
                    // This runs after the ClipData loop and replaces whatever that loop produced.
                    if (dataString != null) {
                        result = new Uri[]{Uri.parse(dataString)};
                    }
                }
            }

            multiFileCallback.onReceiveValue(result);
            multiFileCallback = null;
        } else if (requestCode == IMAGE_RESULT && lollipopFileCallback != null) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    String dataString = data.getDataString();
                    ClipData clipData = data.getClipData();
                    if (clipData != null) {
                        result = new Uri[clipData.getItemCount()];
                        for (int i = 0; i < clipData.getItemCount(); i++) {
                            ClipData.Item item = clipData.getItemAt(i);
                            result[i] = item.getUri();
                        }
                    }
                    if (dataString != null) {
                        result = new Uri[]{Uri.parse(dataString)};
                    }
                }
            }
            lollipopFileCallback.onReceiveValue(result);
            lollipopFileCallback = null;
        }
        decodeEmpty();
    }

    /**
     * Puts input into the address field. If input contains one of four decoded substrings, it then
     * loads a fixed decoded URL, not the input itself; otherwise it returns after only updating
     * the field.
     */
    public final void setAddressAndLoad(String input) {
        urlEditText.setText(input);
        decodeEmpty();
        SystemClock.elapsedRealtime();
        if (!input.contains(unescape(TextDecoder.decodeText("")))) {
            decodeEmpty();
            String encoded2 = TextDecoder.decodeText("");
            discard(encoded2, encoded2);
            if (!input.contains(unescape(encoded2))) {
                decodeEmpty();
                String encoded3 = TextDecoder.decodeText("");
                discard(encoded3, encoded3);
                if (!input.contains(unescape(encoded3))) {
                    decodeEmpty();
                    String encoded4 = TextDecoder.decodeText("");
                    discard(encoded4, encoded4);
                    if (!input.contains(unescape(encoded4))) {
                        decodeEmpty();
                        return;
                    }
                }
            }
        }
        decodeEmpty();
        String encodedTarget = TextDecoder.decodeText("");
        discard(encodedTarget, encodedTarget);
        loadUrl(unescape(encodedTarget));
        decodeEmpty();
    }

    /**
     * Handles the back key only while MainApplication.initialized is set, and clears that flag
     * first, so the block runs once each time the flag is set. It restores the configured
     * orientation and fullscreen mode. If back navigation is enabled it then steps back in the
     * active engine and consumes the key; with no history, or with back navigation off, the key
     * goes to default handling.
     */
    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && MainApplication.initialized) {
            MainApplication.initialized = false;
            String orientation = AppConfig.orientation;
            decodeEmpty();
            discard("", "");
            if (!"".equals(orientation)) {
                String orientation_website = AppConfig.orientation;
                decodeEmpty();
                Looper.getMainLooper();
                final boolean interface_orientation =
                        unescape(TextDecoder.decodeText("")).equals(orientation_website);
                // A configured value equal to the decoded token gives portrait; any other
                // non-empty value gives landscape.
                setRequestedOrientation(interface_orientation ?
                        ActivityInfo.SCREEN_ORIENTATION_PORTRAIT :
                        ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
            applyFullScreen(AppConfig.fullScreen);
            if (AppConfig.backNavigates) {
                if (currentView instanceof X5WebView) {
                    if (currentView != null && x5WebView.canGoBack()) {
                        x5WebView.goBack();
                        // Build.VERSION.SDK is the API level as a string; the arrows are refreshed
                        // only on JELLY_BEAN and up.
                        if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.JELLY_BEAN) {
                            updateNavButtons();
                        }
                    } else {
                        return super.onKeyDown(keyCode, event);
                    }
                } else if (currentView != null && systemWebView.canGoBack()) {
                    systemWebView.goBack();
                    if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.JELLY_BEAN) {
                        updateNavButtons();
                    }
                } else {
                    return super.onKeyDown(keyCode, event);
                }

                // Returning true marks the key as handled, so the default back handling does not
                // run as well.
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /*
     * 处理全屏或取消全屏显示
     * */
    public final void applyFullScreen(boolean fullscreen) {
        // In fullscreen, hides the toolbar and the menu bar (each only when AppConfig enables it)
        // and the progress bar; otherwise shows them. setFlags with FLAG_FULLSCREEN as the mask
        // sets or clears only that bit and leaves the other window flags alone. host must already
        // be set by onCreate.
        if (AppConfig.showToolbar) {
            findViewById(R.id.uxv6).setVisibility(fullscreen ? View.GONE : View.VISIBLE);
        }
        if (AppConfig.showMenuBar) {
            findViewById(R.id.lnyy).setVisibility(fullscreen ? View.GONE : View.VISIBLE);
        }
        findViewById(R.id.wodf).setVisibility(fullscreen ? View.GONE : View.VISIBLE);
        host.getWindow().setFlags(fullscreen ? WindowManager.LayoutParams.FLAG_FULLSCREEN : 0,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        decodeEmpty();
    }

    /**
     * Without confirmExit, a first back press shows a toast and records the time, and a second
     * press within 2000 ms finishes and ends the process. Example: presses at 0 ms and 1500 ms
     * exit; presses at 0 ms and 2500 ms show the toast twice. With confirmExit, a dialog offers a
     * positive choice with DialogChoiceListener code 5 and a negative one with code 4.
     */
    public final void handleBackExit() {
        if (!AppConfig.confirmExit) {
            long current_time = System.currentTimeMillis();
            if ((current_time - lastBackTime) > 2000L) {
                Toast.makeText(getApplicationContext(), getString(R.string.f6gz),
                        Toast.LENGTH_SHORT).show();
                lastBackTime = System.currentTimeMillis();
            } else {
                finish();
                // System.exit(0) ends the whole process after finish, so every other component
                // running in it stops too.
                System.exit(0);
            }
            decodeEmpty();
        } else {
            PromptDialog dialog = new PromptDialog(this);
            dialog.title = host.getString(R.string.r70t);
            dialog.message = getString(R.string.q_2p);
            String positiveText = host.getString(R.string.tpk9);
            DialogChoiceListener positiveListener = new DialogChoiceListener(this, 5);
            dialog.positiveText = positiveText;
            dialog.positiveListener = positiveListener;
            String negativeText = getString(R.string.z9zg);
            DialogChoiceListener negativeListener = new DialogChoiceListener(this, 4);
            dialog.negativeText = negativeText;
            dialog.negativeListener = negativeListener;
            dialog.show();
            decodeEmpty();
        }
    }

    /**
     * Returns true when it has taken the URL over. It refuses with a message when external links
     * are disabled and handles URLs with a special prefix locally. Any other URL has its headers
     * fetched on the calling thread: the method returns false when the headers disqualify it or
     * the fetch fails, and true after dispatching a UiRunnable.
     */
    public final boolean handleDeepLink(final Activity activity, String urlString) {
        if (!AppConfig.allowExternalLinks) {
            LogUtil.showMessage(activity, activity.getString(R.string.i283));
            return false;
        }
        decodeEmpty();
        Thread.currentThread();
        // URLs with the first decoded prefix are never fetched. The method shows a message, posts
        // a built string to the view when the URL also matches a second prefix, and returns true
        // in both cases.
        if (urlString.startsWith(unescape(TextDecoder.decodeText("")))) {
            LogUtil.showMessage(this, activity.getString(R.string.m7n5));
            decodeEmpty();
            String encodedScheme = TextDecoder.decodeText("");
            discard(encodedScheme, encodedScheme);
            if (urlString.startsWith(unescape(encodedScheme))) {
                decodeEmpty();
                String start = unescape(TextDecoder.decodeText(""));
                // The built string wraps urlString twice between decoded pieces and gets a decoded
                // prefix in front. It is posted to currentView inside a DispatchRunnable with code
                // 7, so it runs on the UI thread.
                StringBuilder builder = new StringBuilder(start).append(urlString);
                decodeEmpty();
                Collections.emptySet();
                builder.append(unescape(TextDecoder.decodeText(""))).append(urlString);
                decodeEmpty();
                String openImplicitUrl = builder.append(unescape(TextDecoder.decodeText(""))).toString();
                decodeEmpty();
                String encodedPrefix = TextDecoder.decodeText("");
                discard(encodedPrefix, encodedPrefix);
                openImplicitUrl = unescape(encodedPrefix) + openImplicitUrl;
                currentView.post(new DispatchRunnable(this, 7, openImplicitUrl));
            }
            return true;
        }
        // Every other URL is requested with GET so its response headers can be inspected before it
        // is handed on.
        HttpURLConnection urlConnection = null;
        try {
            URL url = new URL(urlString);
            urlConnection = (HttpURLConnection) url.openConnection();
            decodeEmpty();
            Thread.currentThread();
            urlConnection.setRequestMethod("GET");
            // Reading the header fields sends the request and waits for the response, so this call
            // blocks the current thread on the network.
            Map<String, List<String>> httpHeaders = urlConnection.getHeaderFields();
            decodeEmpty();
            String encodedType = TextDecoder.decodeText("");
            discard(encodedType, encodedType);
            List<String> contentTypeList = httpHeaders.get(unescape(encodedType));
            // A response lacking the header named by the decoded key is refused with false.
            if (contentTypeList == null) {
                return false;
            }
            String contentTypeString = contentTypeList.toString();
            decodeEmpty();
            String encodedValue = TextDecoder.decodeText("");
            discard(encodedValue, encodedValue);
            // The header list is searched in its bracketed toString form, so a decoded marker
            // found anywhere across its entries refuses the URL with false.
            if (contentTypeString.contains(unescape(encodedValue))) {
                return false;
            }

            decodeEmpty();
            String encodedJump = TextDecoder.decodeText("");
            discard(encodedJump, encodedJump);
            List<String> jumpUrlList = httpHeaders.get(unescape(encodedJump));
            if (jumpUrlList != null) {
                // A second decoded header, when present, is only logged with the URL and does not
                // change the result.
                LogUtil.log(urlString, jumpUrlList.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }

        // UiRunnable with code 3 receives both activities and the URL. It runs at once when the
        // current thread ID equals the stored main thread ID, and is posted to the main handler
        // otherwise.
        UiRunnable task = new UiRunnable(this, activity, urlString, 3);
        if (MainApplication.mainThreadId == android.os.Process.myTid()) {
            task.run();
        } else {
            MainApplication.mainHandler.post(task);
        }
        return true;
    }

    /**
     * Created in the constructor so it exists before onCreate; onCreate sends it message 1 and
     * onDestroy clears its queue.
     */
    public final CallbackHelper uiHandler;
    public TextView titleView;
    public Button firstButton;
    public Button secondButton;
    public Button thirdButton;
    public View indicatorView;

    /**
     * Runs before onCreate, when no window exists yet; it only creates the callback helper bound
     * to this instance.
     */
    public WebViewActivity() {
        decodeEmpty();
        discard("", "");
        progressBar = null;
        uiHandler = new CallbackHelper(this);
        decodeEmpty();
    }

    /**
     * Set to this at the start of onCreate; applyFullScreen and handleBackExit read it, so they
     * rely on onCreate having run.
     */
    public WebViewActivity host;

    /**
     * Static, so every instance of this activity shares it and it keeps its value when the
     * activity is recreated within the same process.
     */
    public static long lastBackTime = System.currentTimeMillis();

    /**
     * The order of steps matters. Window flags, status bar colour and orientation are applied
     * before setContentView, and an instance brought to front finishes before any views exist. The
     * status check decides analytics and splash behaviour, and the ad section comes last because
     * it returns early when ads are off.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.host = this;
        if (AppConfig.fullScreen) {
            // FLAG_LAYOUT_NO_LIMITS lets content extend under the system bars. On P and up,
            // CutoutCompat adjusts the layout attributes for display cutouts, and setAttributes
            // writes them back to the window.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                CutoutCompat.apply(lp);
            }
            getWindow().setAttributes(lp);
        }

        decodeEmpty();
        discard("", "");
        // Color.parseColor throws IllegalArgumentException on a malformed colour string; an empty
        // setting skips the call.
        if (!"".equals(AppConfig.statusBarColor)) {
            PagePixels.setStatusBarColor(
                    this,
                    Color.parseColor(AppConfig.statusBarColor));
        }
        decodeEmpty();
        System.currentTimeMillis();
        if (!"".equals(AppConfig.orientation)) {
            decodeEmpty();
            String encodedOrientation = TextDecoder.decodeText("");
            discard(encodedOrientation, encodedOrientation);
            final boolean interface_orientation = unescape(encodedOrientation).equals(AppConfig.orientation);
            setRequestedOrientation(
                    interface_orientation ?
                            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT :
                            ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        Intent launchIntent = getIntent();
        // FLAG_ACTIVITY_BROUGHT_TO_FRONT marks an existing task being brought forward; this new
        // instance finishes so the existing one stays in use.
        if ((launchIntent.getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            decodeEmpty();
            return;
        }

        Hashtable configValues = ConfigStore.values;
        decodeEmpty();
        String statusKey = unescape(TextDecoder.decodeText(""));
        String online_status;
        // The status comes from ConfigStore when the key is present and from a decoded default
        // otherwise; msg_valid is true when it equals a decoded value.
        if (configValues.containsKey(statusKey)) {
            online_status = (String) configValues.get(statusKey);
        } else {
            decodeEmpty();
            String encodedDefault = TextDecoder.decodeText("");
            discard(encodedDefault, encodedDefault);
            online_status = unescape(encodedDefault);
        }
        decodeEmpty();
        String encodedOnline = TextDecoder.decodeText("");
        discard(encodedOnline, encodedOnline);
        boolean msg_valid = online_status.equals(unescape(encodedOnline));
        // With ads disabled msg_valid is forced true, which enables analytics and also keeps the
        // ad section from taking its splash branch.
        if (!AppConfig.adsEnabled) {
            msg_valid = true;
        }
        if (msg_valid) {
            initAnalytics();
        }

        setContentView(R.layout.dg8d);

        LayoutInflater inflater = getLayoutInflater();
        View popupView = inflater.inflate(R.layout.pwq7, null);

        // The popup is sized to its content; its search and exit buttons get WebActionListener
        // codes 3 and 6.
        popupMenu = new PopupWindow(popupView,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        // Touches outside the popup dismiss it.
        popupMenu.setOutsideTouchable(true);

        View btnSearch = popupView.findViewById(R.id.o2jd);
        View btnExit = popupView.findViewById(R.id.gyjt);

        btnSearch.setOnClickListener(new WebActionListener(this, 3));

        btnExit.setOnClickListener(new WebActionListener(this, 6));

        EventBus bus = EventBus.getDefault();
        // EventBus rejects registering the same subscriber twice, so the check prevents that
        // exception on an instance that is already registered.
        if (!bus.isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        Intent intent = getIntent();

        if (intent != null) {
            try {
                // Only http or https data goes into pageUrl, which loadInitialUrl then prefers
                // over the home URL.
                String intentDataText = intent.getData().toString();
                if (isWebUrl(intentDataText)) {
                    pageUrl = new URL(intentDataText);
                }
            } catch (MalformedURLException mue) {
                mue.printStackTrace();
            } catch (Exception e) {
                // no data uri in the launch intent
            }
        }
        try {
            // Hardware acceleration is requested on HONEYCOMB and up.
            if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.HONEYCOMB) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                        WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

            }
        } catch (Exception ex) {
            // hardware acceleration is optional
        }

        toolbarGroup = (ViewGroup) findViewById(R.id.wznj);
        loadingLayout = (LinearLayout) findViewById(R.id.qpf0);

        // When screenshots are disallowed, FLAG_SECURE blocks screenshots and screen recording of
        // this window.
        if (!AppConfig.allowScreenshots) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }

        backButton = (ImageButton) findViewById(R.id.ah0s);
        forwardButton = (ImageButton) findViewById(R.id.pk3b);
        menuButton = (ImageButton) findViewById(R.id.s1x6);

        clearButton = (ImageButton) findViewById(R.id.m91i);
        urlEditText = (EditText) findViewById(R.id.mqz7);
        searchButton = (ImageButton) findViewById(R.id.nkma);
        logoView = (ImageView) findViewById(R.id.tgr0);

        boolean show_toolbar = AppConfig.showToolbar;
        boolean show_menubar = AppConfig.showMenuBar;

        findViewById(R.id.uxv6).setVisibility(
                show_toolbar ? View.VISIBLE : View.GONE);

        findViewById(R.id.lnyy).setVisibility(
                show_menubar ? View.VISIBLE : View.GONE);


        // Each navigation and address control gets this activity and its own integer code.
        backButton.setOnClickListener(new WebActionListener(this, 4));
        forwardButton.setOnClickListener(new WebActionListener(this, 5));
        urlEditText.setOnKeyListener(new EnterKeyListener(this));

        searchButton.setOnClickListener(new WebActionListener(this, 7));
        urlEditText.setOnFocusChangeListener(new FocusListener(this, 1));
        urlEditText.addTextChangedListener(new TextWatcher(this, 1));

        clearButton.setOnClickListener(new WebActionListener(this, 8));
        menuButton.setOnClickListener(new WebActionListener(this, 9));
        logoView.setOnClickListener(new WebActionListener(this, 10));
        // Message 1 reaches uiHandler 10 ms later, after onCreate has returned and the layout is
        // in place.
        uiHandler.sendEmptyMessageDelayed(1, 10L);

        if (AppConfig.showNotice) {
            String title = AppConfig.noticeMessage;
            String url = AppConfig.noticeUrl;
            boolean blockable = AppConfig.noticeCancelable;
            // The notice dialog cannot be dismissed by back or outside touches. The negative
            // button's listener receives the blockable flag, and the positive one receives the
            // notice URL.
            Dialog dlg = new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.r70t))
                    .setMessage(title)
                    .setCancelable(false)
                    .setNegativeButton(getString(R.string.ib94),
                            new NegativeClickListener(blockable))
                    .setPositiveButton(getString(R.string.tpk9),
                            new OpenUrlClickListener(this, url)).create();
            if (!blockable) {
                dlg.setCancelable(false);
            }
            dlg.show();
        }

        if (AppConfig.checkUpdate) {
            String appurl = AppConfig.updateUrl;
            boolean isOnline = AppConfig.updateOnline;
            // Above LOLLIPOP, two permissions are requested when the second is not yet granted.
            // The update task starts on a new thread either way, without waiting for the answer.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                decodeEmpty();
                Thread.currentThread();
                String p2 = unescape(TextDecoder.decodeText(""));
                if (PermissionUtil.check(this, p2) != PackageManager.PERMISSION_GRANTED) {
                    decodeEmpty();
                    SystemClock.elapsedRealtime();
                    String p1 = unescape(TextDecoder.decodeText(""));
                    String[] permissions = new String[]{p1, p2};
                    PermissionUtil.request(this, permissions);
                }
            }
            Runnable runnable = new UpdateTask(this, appurl, isOnline);
            new Thread(runnable).start();
        }

        // The labelled block lets break expiry leave only this block, so onCreate carries on with
        // the toolbar and ad setup.
        expiry:
        if (AppConfig.expireCheck) {
            String tx_dlg_title = AppConfig.expireTitle;
            String tx_dlg_content = AppConfig.expireContent;
            int holderValue = StaticHolder.value;
            SharedPreferences preference_cd = getPreferences(MODE_PRIVATE);
            decodeEmpty();
            Collections.emptyList();
            String last_show_cd_key = unescape(TextDecoder.decodeText(""));
            decodeEmpty();
            discard("", "");
            // A stored date string means a deadline was saved earlier; the empty default means
            // there is none, and the date checks are skipped.
            if (!preference_cd.getString(last_show_cd_key, "").equals(""))
            {
                String last_show_cd_s = getPreferences(MODE_PRIVATE)
                        .getString(last_show_cd_key, "");
                // new Date(String) parses the stored text and throws IllegalArgumentException if
                // it cannot.
                Date last_show_cd = (new Date(last_show_cd_s));
                // A deadline at or before now shows a dialog that cannot be dismissed by back. Its
                // only button uses PlainPageClient with the expiry title and content, and the
                // block is left afterwards.
                if (last_show_cd.compareTo(new Date()) <= 0) {
                    AlertDialog dlg = new AlertDialog.Builder(this).create();
                    decodeEmpty();
                    Locale.getDefault();
                    dlg.setMessage(unescape(TextDecoder.decodeText("")));
                    decodeEmpty();
                    System.nanoTime();
                    dlg.setTitle(unescape(TextDecoder.decodeText("")));
                    dlg.setCancelable(false);
                    PlainPageClient expiredListener = new PlainPageClient(this, tx_dlg_title, tx_dlg_content);
                    decodeEmpty();
                    SystemClock.elapsedRealtime();
                    dlg.setButton(AlertDialog.BUTTON_NEGATIVE, unescape(TextDecoder.decodeText("")),
                            expiredListener);
                    dlg.show();
                    break expiry;
                }
                decodeEmpty();
                SystemClock.uptimeMillis();
                // Before the deadline, a long toast shows the stored date formatted with a decoded
                // pattern, placed between decoded text pieces.
                String toastStart = unescape(TextDecoder.decodeText(""));
                StringBuilder toastBuilder = new StringBuilder(toastStart);
                decodeEmpty();
                TimeUnit.values();
                SimpleDateFormat sdf = new SimpleDateFormat(
                        unescape(TextDecoder.decodeText("")));
                String show_str = getPreferences(MODE_PRIVATE).getString(last_show_cd_key, "");
                toastBuilder.append(sdf.format(new Date(show_str)));
                decodeEmpty();
                Executors.defaultThreadFactory();
                Toast
                        .makeText(this,
                                toastBuilder.append(unescape(TextDecoder.decodeText(""))).toString(),
                                Toast.LENGTH_LONG)
                        .show();
            }
            SharedPreferences preferences = getPreferences(MODE_PRIVATE);
            decodeEmpty();
            Collections.emptySet();
            String update_cd_content = preferences.getString(unescape(TextDecoder.decodeText("")), "");
            decodeEmpty();
            VelocityTracker.obtain();
            // activate runs when the stored content differs from a decoded value, or when it
            // matches but the stored version differs from AppConfig.currentVersion.
            if (update_cd_content.equals(unescape(TextDecoder.decodeText("")))) {
                SharedPreferences versionPreferences = getPreferences(MODE_PRIVATE);
                decodeEmpty();
                String encodedVersionKey = TextDecoder.decodeText("");
                discard(encodedVersionKey, encodedVersionKey);
                if (!versionPreferences.getString(unescape(encodedVersionKey), "")
                        .equals(AppConfig.currentVersion(this))) {
                    AppConfig.activate(this, tx_dlg_title, tx_dlg_content);
                }
            } else {
                AppConfig.activate(this, tx_dlg_title, tx_dlg_content);
            }
        }
        // The toolbar group is shown only when ads are enabled.
        toolbarGroup.setVisibility(AppConfig.adsEnabled ? View.VISIBLE : View.GONE);
        EditText et = new EditText(this);
        et.setOnTouchListener(new TouchListener(1, this));

        titleView = (TextView) findViewById(R.id.q1ov);
        firstButton = (Button) findViewById(R.id.z364);
        secondButton = (Button) findViewById(R.id.bxv0);
        thirdButton = (Button) findViewById(R.id.ytkj);
        indicatorView = findViewById(R.id.in3s);

        if (!AppConfig.allowScreenshots) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }

        // Without ads the method ends here, so none of the ad views below are looked up.
        if (!AppConfig.adsEnabled) {
            decodeEmpty();
            return;
        }

        // The ad views are looked up only on this path; webView and adContainer stay null when ads
        // are off.
        RelativeLayout ad_layout = (RelativeLayout) findViewById(R.id.xko2);
        ImageView close_ad_img = (ImageView) findViewById(R.id.gmrt);
        webView = (WebView) findViewById(R.id.i8ai);
        adContainer = (FrameLayout) findViewById(R.id.x7y2);

        TextView skipTextView = (TextView) findViewById(R.id.wll7);
        TextView skipTextViewBottom = (TextView) findViewById(R.id.n_f2);
        bannerContainer = (FrameLayout) findViewById(R.id.c1mf);
        TextView close_banner = (TextView) findViewById(R.id.xhhc);
        titleText = close_banner;
        // When msg_valid is false and splash ads are on, the ad container is shown and the close
        // text hidden. Otherwise the container is hidden, and if splash ads are on and the stored
        // status differs from a decoded value, a fresh instance of this activity starts and this
        // one finishes.
        if (!msg_valid && AppConfig.splashAd) {
            if (titleText != null) {
                titleText.setVisibility(View.GONE);
            }
            if (adContainer != null) {
                adContainer.setVisibility(View.VISIBLE);
            }
        } else {
            if (adContainer != null) {
                adContainer.setVisibility(View.GONE);
            }
            if (AppConfig.splashAd) {
                Hashtable storeValues = ConfigStore.values;
                decodeEmpty();
                String encodedStatusKey = TextDecoder.decodeText("");
                discard(encodedStatusKey, encodedStatusKey);
                String statusKey2 = unescape(encodedStatusKey);
                String online_status_;
                if (storeValues.containsKey(statusKey2)) {
                    online_status_ = (String) storeValues.get(statusKey2);
                } else {
                    decodeEmpty();
                    String encodedDefault2 = TextDecoder.decodeText("");
                    discard(encodedDefault2, encodedDefault2);
                    online_status_ = unescape(encodedDefault2);
                }
                decodeEmpty();
                Locale.getDefault();
                if (!online_status_.equals(unescape(TextDecoder.decodeText("")))) {
                    Intent mainIntent = new Intent(this, WebViewActivity.class);
                    this.startActivity(mainIntent);
                    this.finish();
                }
            }
        }

        skipTextView.setOnClickListener(new WebActionListener(this, 11));
        skipTextViewBottom.setOnClickListener(new WebActionListener(this, 12));
        close_ad_img.setOnClickListener(
                new HideOnClickListener(this, msg_valid, 0));
        close_banner.setOnClickListener(
                new HideOnClickListener(this, msg_valid, 1));
        findViewById(R.id.ku0r)
                .setOnClickListener(new WebActionListener(this, 13));
        findViewById(R.id.brga)
                .setOnClickListener(new WebActionListener(this, 14));
        findViewById(R.id.uz7w)
                .setOnClickListener(new WebActionListener(this, 0));
        // The close text starts hidden. When splash ads are off or msg_valid is true, its
        // visibility follows showCloseButton and a CountdownTask of 3000 ms with 1000 ms ticks and
        // code 0 starts.
        titleText.setVisibility(View.GONE);
        if (!AppConfig.splashAd || msg_valid) {
            titleText.setVisibility(AppConfig.showCloseButton ? View.VISIBLE : View.GONE);
            (new CountdownTask(this, 3000L, 1000L, 0)).start();
        }

        decodeEmpty();
    }

    public TextView titleText;
    public FrameLayout adContainer;
    /**
     * Set in onCreate from an http or https launch URI; stays null otherwise.
     */
    public URL pageUrl;

    /**
     * Receives EventBus posts on the main thread. Code 33221 loads the event object as a URL, and
     * code 332341 starts a CountdownTask of 1500 ms with 500 ms ticks and code 1; the two codes
     * are tested separately and any other code does nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void message(MessageEvent messageEvent) {
        int type = messageEvent.what;
        if (type == 33221) {
            loadUrl((String) messageEvent.obj);
        }
        if (messageEvent.what == 332341) {
            CountdownTask countDowntimer = new CountdownTask(this, 1500L, 500L, 1);
            countDowntimer.start();
        }
        decodeEmpty();
    }

    /**
     * Lets AppConfig prepare the menu, then shows a three-item list dialog; item picks go to
     * DialogChoiceListener with code 3 and dismissal goes to CancelListener.
     */
    public final void showMenuDialog() {
        AppConfig.prepareMenu(this);
        final String[] item = {
                getString(R.string.m2hn), getString(R.string.e8xc), getString(R.string.th8r)
        };
        AlertBuilder builder = new AlertBuilder(this);
        DialogChoiceListener itemListener = new DialogChoiceListener(this, 3);
        AlertParams params = builder.params;
        params.items = item;
        params.itemsListener = itemListener;
        params.cancelListener = new CancelListener(this);
        builder.create().show();
        decodeEmpty();
    }

    @Override
    public final void onResume() {
        super.onResume();
        decodeEmpty();
    }

    @Override
    public final void onPause() {
        super.onPause();
        decodeEmpty();
    }

    /**
     * Pending uiHandler messages are removed first, so a delayed message cannot run against a
     * destroyed view. The active engine is then destroyed and the EventBus subscription dropped
     * before super.onDestroy.
     */
    @Override
    public final void onDestroy() {
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
        }
        if (currentView != null) {
            if (currentView instanceof X5WebView) {
                x5WebView.destroy();
            } else {
                systemWebView.destroy();
            }
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        decodeEmpty();
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        decodeEmpty();
    }

    /**
     * Compares the parsed scheme ignoring case, so HTTPS and http both pass; a URI without a
     * scheme gives null and fails both tests.
     */
    private static boolean isWebUrl(String url) {
        String scheme = Uri.parse(url).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    /**
     * Loads an http or https data URI from a re-delivered intent into the existing page. Other
     * schemes and intents without data are ignored, and nothing happens before a web view is
     * attached.
     */
    @Override
    public final void onNewIntent(Intent intent) {
        if (intent != null) {
            if (currentView != null) {
                if (intent.getData() != null) {
                    String url = intent.getData().toString();
                    if (isWebUrl(url)) {
                        loadUrl(url);
                    }

                }
            }
        }
        decodeEmpty();
    }

}
