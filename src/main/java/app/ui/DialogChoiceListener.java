package app.ui;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;

import app.bootstrap.WebViewActivity;
import app.permission.PermissionUtil;

/**
 * One listener class serves several dialogs, and kind selects the one it is for. Kind 0 opens the
 * system screen for this app's all-files access, kind 2 asks for storage write permission, kind 3
 * runs the upload menu by item index, kind 5 finishes the activity, and other kinds just dismiss.
 * The camera and gallery choices start activities for results under the request codes below, so
 * the activity's result handling must use the same codes.
 */
public final class DialogChoiceListener implements DialogInterface.OnClickListener {

    // the activity's request codes for the camera and the gallery
    private static final int CAMERA_RESULT = 11;
    private static final int IMAGE_RESULT = 10000;

    public final WebViewActivity activity;
    public final int kind;

    public DialogChoiceListener(WebViewActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        WebViewActivity a = activity;
        switch (kind) {
            case 0:
                // all-files access screen
                a.startActivity(new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION,
                        Uri.parse("package:" + a.getPackageName())));
                return;
            case 2:
                // Below API 23 this does nothing; otherwise the answer returns under
                // PermissionUtil.REQUEST_CODE.
                PermissionUtil.request(a, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
                return;
            case 3:
                // upload menu: camera, gallery, cancel
                if (which == 0) {
                    Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // a.cameraUri comes from AppConfig.prepareMenu and is where the camera saves
                    // the picture.
                    camera.putExtra(MediaStore.EXTRA_OUTPUT, a.cameraUri);
                    a.startActivityForResult(camera, CAMERA_RESULT);
                } else if (which == 1) {
                    Intent gallery = new Intent(Intent.ACTION_GET_CONTENT);
                    gallery.addCategory(Intent.CATEGORY_OPENABLE);
                    gallery.setType("image/*");
                    // Multiple selection is offered only when no single-file callback is waiting:
                    // a non-null singleFileCallback gives false.
                    gallery.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, a.singleFileCallback == null);
                    a.startActivityForResult(gallery, IMAGE_RESULT);
                } else {
                    // Any index past the gallery answers the waiting callbacks so the page's file
                    // chooser is not left pending.
                    a.cancelFileCallbacks();
                }
                return;
            case 5:
                // leave the app
                a.finish();
                return;
            default:
                // 1 closes the storage dialog, 4 stays in the app
                dialog.dismiss();
        }
    }
}
