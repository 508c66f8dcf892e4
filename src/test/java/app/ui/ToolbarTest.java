/*
 * Robolectric tests that drive WebViewActivity's toolbar, bottom bar, upload menu, back handling
 * and storage-permission dialog through clicks, key events and activity callbacks. After each
 * action they check the views, the loaded URLs, the started intents and the delivered file URIs.
 * Each test sets the AppConfig flags it needs before calling start(), so the new activity is built
 * under them. Tests call idle() after actions whose effects are posted rather than immediate. Both
 * helpers act on whichever AlertDialog was shown last, so a test must open the intended dialog
 * just before using them.
 */
package app.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.AppTest;
import app.bootstrap.MainApplication;
import app.bootstrap.WebViewActivity;
import app.config.AppConfig;
import hongyecq.com.R;

public class ToolbarTest extends AppTest {

    /**
     * Picks a row of the latest dialog's list, as a user tap would. The cast needs a list dialog
     * such as the upload menu, and the row must already be laid out, because getChildAt returns
     * null for a position that has no child view. The position is passed again as the row id.
     */
    private static void chooseItem(int position) {
        ListView items = (ListView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        items.performItemClick(items.getChildAt(position), position, position);
    }

    /**
     * Presses a dialog button, then runs idle(0) so that the dismissal AlertDialog posts after a
     * button click has happened before the caller asserts on isShowing or on what the button
     * started.
     */
    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        idle(0);
    }

    @Test
    public void bottomBarMovesInHistoryAndOpensThePopupMenu() {
        WebViewActivity activity = start();
        WebView inner = (WebView) activity.x5WebView.getView();
        // With history reported, the back button must call goBack on the inner system WebView that
        // the X5 view wraps, and the shadow counts that call.
        shadowOf(inner).setCanGoBack(true);

        activity.backButton.performClick();
        assertEquals(1, shadowOf(inner).getGoBackInvocations());
        // Alpha 255 marks an enabled button and 120 a dimmed one. Back stays lit because the
        // shadow still reports history, while forward is dimmed because the shadow reports no
        // forward history.
        assertEquals(255, activity.backButton.getImageAlpha());
        activity.forwardButton.performClick();
        assertEquals(120, activity.forwardButton.getImageAlpha());

        // The menu button toggles the popup: the first click shows it, the second hides it, and
        // the third shows it again so an item can be chosen.
        activity.menuButton.performClick();
        assertTrue(activity.popupMenu.isShowing());
        activity.menuButton.performClick();
        assertFalse(activity.popupMenu.isShowing());
        activity.menuButton.performClick();
        // Choosing R.id.o2jd closes the popup, reveals R.id.uxv6 and moves focus into the address
        // field.
        activity.popupMenu.getContentView().findViewById(R.id.o2jd).performClick();
        assertFalse(activity.popupMenu.isShowing());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.uxv6).getVisibility());
        assertTrue(activity.urlEditText.hasFocus());
        activity.urlEditText.setText("example.org/search");
        activity.searchButton.performClick();
        assertEquals("http://example.org/search", activity.x5WebView.getUrl());
        // The popup is hidden at this point, but clicking R.id.gyjt in its content view still runs
        // the item's action, which finishes the activity.
        activity.popupMenu.getContentView().findViewById(R.id.gyjt).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void addressBarLoadsWhatWasTypedAndShowsItsClearButton() {
        AppConfig.showToolbar = true;
        WebViewActivity activity = start();
        activity.urlEditText.requestFocus();
        activity.urlEditText.setText("https://example.org/typed");
        // Any non-empty text shows the clear button.
        assertEquals(View.VISIBLE, activity.clearButton.getVisibility());
        // Enter is sent as a down event and an up event, as a real key press produces. The URL is
        // checked only after both, so either event may be the one that loads.
        activity.urlEditText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        activity.urlEditText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        assertEquals("https://example.org/typed", activity.x5WebView.getUrl());

        // Clearing empties the field and hides the clear button again. A search with the empty
        // field then leaves the loaded page unchanged.
        activity.clearButton.performClick();
        assertEquals("", activity.urlEditText.getText().toString());
        assertEquals(View.GONE, activity.clearButton.getVisibility());
        activity.searchButton.performClick();
        assertEquals("https://example.org/typed", activity.x5WebView.getUrl());

        // The logo loads whatever the activity holds in currentUrl.
        activity.logoView.performClick();
        assertEquals(activity.currentUrl, activity.x5WebView.getUrl());
    }

    @Test
    public void uploadMenuHandsTheChosenFilesToEitherEngine() {
        WebViewActivity activity = start();
        ShadowActivity shadow = shadowOf(activity);
        List<Uri[]> received = new ArrayList<>();

        // Each round sets the callback again and should add exactly one entry. The results sit at
        // index 0 for the camera, 1 for the gallery, 2 for the third item and 3 for a cancelled
        // menu.
        activity.multiFileCallback = received::add;
        activity.showMenuDialog();
        chooseItem(0);
        // The camera item starts an image-capture activity for result. Answering it with OK and no
        // data intent delivers the activity's own cameraUri as a one-element array.
        ShadowActivity.IntentForResult camera = shadow.getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        activity.onActivityResult(camera.requestCode, Activity.RESULT_OK, null);
        assertArrayEquals(new Uri[]{activity.cameraUri}, received.get(0));

        activity.multiFileCallback = received::add;
        activity.showMenuDialog();
        chooseItem(1);
        // The gallery item starts a GET_CONTENT picker, and its result hands over the Uri carried
        // in the returned intent's data.
        ShadowActivity.IntentForResult gallery = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
        Uri picked = Uri.parse("content://media/picked/1");
        activity.onActivityResult(gallery.requestCode, Activity.RESULT_OK, new Intent().setData(picked));
        assertArrayEquals(new Uri[]{picked}, received.get(1));

        activity.multiFileCallback = received::add;
        activity.showMenuDialog();
        // The third item delivers null to the callback instead of an array.
        chooseItem(2);
        assertNull(received.get(2));
        activity.multiFileCallback = received::add;
        activity.showMenuDialog();
        // Cancelling the menu without a choice also delivers null, once idle(0) has run the
        // dialog's cancel handling.
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        idle(0);
        assertNull(received.get(3));

        // the system engine's callback
        AppConfig.useX5 = false;
        // With useX5 off, a fresh activity uses the system WebView and its lollipopFileCallback.
        // Request code 10000 is passed straight to onActivityResult without opening the menu, and
        // the callback is set again before each result.
        WebViewActivity plain = start();
        List<Uri[]> plainReceived = new ArrayList<>();
        plain.lollipopFileCallback = plainReceived::add;
        plain.onActivityResult(10000, Activity.RESULT_OK, new Intent().setData(picked));
        plain.lollipopFileCallback = plainReceived::add;
        plain.onActivityResult(10000, Activity.RESULT_CANCELED, null);
        // An OK result yields the data Uri, and a cancelled one yields null.
        assertArrayEquals(new Uri[]{picked}, plainReceived.get(0));
        assertNull(plainReceived.get(1));
    }

    @Test
    public void backGoesBackThenAsksBeforeLeaving() {
        WebViewActivity activity = start();
        WebView inner = (WebView) activity.x5WebView.getView();
        shadowOf(inner).setCanGoBack(true);
        // With history, back goes back within the page instead of leaving.
        activity.onBackPressed();
        assertEquals(1, shadowOf(inner).getGoBackInvocations());
        shadowOf(inner).setCanGoBack(false);
        // Before confirmExit is set, back without history only shows the f6gz toast, and the
        // activity stays open.
        activity.onBackPressed();
        assertEquals("f6gz", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // With confirmExit on, back opens a q_2p dialog instead. Its negative button keeps the
        // activity and its positive button finishes it.
        AppConfig.confirmExit = true;
        activity.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("q_2p", shadowOf(dialog).getMessage().toString());
        click(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backDuringFullscreenVideoRestoresTheWindowAndGoesBack() {
        // Both flags are set before start. The test then enters fullscreen and sets
        // MainApplication.initialized itself, so the back key has a fullscreen state to undo.
        AppConfig.backNavigates = true;
        AppConfig.showMenuBar = true;
        WebViewActivity activity = start();
        WebView inner = (WebView) activity.x5WebView.getView();
        shadowOf(inner).setCanGoBack(true);
        activity.applyFullScreen(true);
        MainApplication.initialized = true;

        // onKeyDown returns true, meaning the key was consumed. It clears initialized, shows
        // R.id.lnyy again and still goes back once in the page history.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(MainApplication.initialized);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lnyy).getVisibility());
        assertEquals(1, shadowOf(inner).getGoBackInvocations());
    }

    @Test
    public void storageDialogOpensTheSettingsScreenAndTheAnswerIsRecorded() {
        WebViewActivity activity = start();
        // The external dir plus the ignored MANAGE_EXTERNAL_STORAGE app op make the all-files
        // check fail, so checkStoragePermission returns false and shows the dv0_ dialog.
        ShadowEnvironment.addExternalDir("external");
        shadowOf(activity.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OP_MANAGE_EXTERNAL_STORAGE,
                activity.getApplicationInfo().uid, activity.getPackageName(), AppOpsManager.MODE_IGNORED);
        assertFalse(activity.checkStoragePermission());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("dv0_", shadowOf(dialog).getMessage().toString());
        // The dialog's positive button opens the system screen that grants all-files access to
        // this app.
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, shadowOf(activity).getNextStartedActivity().getAction());

        // A second failing check leaves its dialog in permissionDialog, and the negative button
        // dismisses it.
        assertFalse(activity.checkStoragePermission());
        click(activity.permissionDialog, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(activity.permissionDialog.isShowing());

        // A runtime-permission answer with request code 1 and a granted result sets
        // storagePermissionGranted. The permission name in the array is left empty.
        activity.onRequestPermissionsResult(1, new String[]{""}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(activity.storagePermissionGranted);
    }
}
