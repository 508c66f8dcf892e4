/*
 * Saves the payload of a data URL as a file in a storage directory, meant to run off the caller's
 * thread as a Runnable. run requests permissions when needed and goes ahead only if the
 * WebViewActivity reports storage permission. It builds a safe file name, or derives one from the
 * URL's MIME type, strips the URL header and hands the payload to AppConfig.saveDataToFile. It may
 * then rename the file by its detected type, show the final path and notify the media scanner.
 * Both switch branches run the same steps.
 */
package app.ui2;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.webkit.MimeTypeMap;

import hongyecq.com.R;

import java.io.File;
import java.util.Random;

import app.bootstrap.TextDecoder;
import app.bootstrap.WebViewActivity;

import app.permission.PermissionUtil;

import app.dialogs.DialogUtils;

import app.config.AppConfig;
import app.files.FileTypeDetector;
import app.media.MediaNotifier;

public final class DownloadTask implements Runnable {
    /**
     * Any value reaches one of the two switch branches, and they run identical steps.
     */
    public final int variant;
    /**
     * Cast to Activity and WebViewActivity inside run's try block, so any other Context ends in
     * the generic error message.
     */
    public final Context context;
    /**
     * An empty name makes run generate one from the MIME type.
     */
    public final String fileName;
    /**
     * Expected shape is data:<mime>;...,<payload>, for example data:image/png;base64,AAAA.
     */
    public final String dataUrl;

    public DownloadTask(Context context, String fileName, String dataUrl, int variant) {
        this.variant = variant;
        this.context = context;
        this.fileName = fileName;
        this.dataUrl = dataUrl;
    }

    // Saves a data URL to storage, naming the file from its MIME type when no name is given.
    @Override
    public final void run() {
        // The name generator indexes this with random.nextInt(36), so it must hold at least 36
        // characters.
        String alphabet = TextDecoder.decodeText("");
        String namePrefix = TextDecoder.decodeText("");
        String saveDirPrefix = TextDecoder.decodeText("");
        String outOfMemoryMessage = TextDecoder.decodeText("");
        String saveDir = TextDecoder.decodeText("");
        // Working copies: run reassigns these locals, and the fields stay unchanged.
        String data = this.dataUrl;
        String unsupportedMessage = TextDecoder.decodeText("");
        String extraPermission = TextDecoder.decodeText("");
        String name = this.fileName;
        String errorMessage = TextDecoder.decodeText("");
        String checkedPermission = TextDecoder.decodeText("");
        String placeholderSuffix = TextDecoder.decodeText("");
        switch (variant) {
            case 0:
                try {
                    // On API levels above 21 with checkedPermission not granted, both permissions
                    // are requested; this method does not wait for the outcome and relies on
                    // checkStoragePermission below.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP && PermissionUtil.check(context, checkedPermission) != PackageManager.PERMISSION_GRANTED) {
                        PermissionUtil.request((Activity) context, new String[]{extraPermission, checkedPermission});
                    }
                    // When this returns false, nothing is saved and no message is shown.
                    if (((WebViewActivity) context).checkStoragePermission()) {
                        if (name.equals("")) {
                            // For data:image/png;base64,AAAA the first substring is
                            // data:image/png, and cutting after index 5 (the colon in data) gives
                            // image/png. Without a ';' the index is -1 and the exception leads to
                            // errorMessage.
                            String mimeType = data.substring(0, data.indexOf(";")).substring(data.indexOf(":") + 1);
                            // image/png yields png; unknown types yield null and are refused.
                            String extensionFromMimeType = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
                            if (extensionFromMimeType == null) {
                                DialogUtils.showMessage(context, unsupportedMessage);
                                return;
                            }
                            // Builds namePrefix plus four random characters plus the extension,
                            // for example a3k9 and .png.
                            Random random = new Random();
                            StringBuilder sb = new StringBuilder(4);
                            for (int i = 0; i < 4; i++) {
                                sb.append(alphabet.charAt(random.nextInt(36)));
                            }
                            name = new StringBuilder().append(namePrefix + sb).append(".").append(extensionFromMimeType).toString();
                        }
                        // Drops any directories from the name, so a/b/photo.png becomes photo.png.
                        name = baseName(name);
                        // A name without a dot, including the empty result of baseName, is refused
                        // with unsupportedMessage.
                        if (name.contains(".")) {
                            if (data.contains(",")) {
                                try {
                                    // Keeps only what follows the first comma. OutOfMemoryError is
                                    // an Error, not an Exception, so it needs its own catch.
                                    data = data.substring(data.indexOf(",") + 1);
                                } catch (OutOfMemoryError e) {
                                    DialogUtils.showMessage(context, outOfMemoryMessage);
                                    return;
                                }
                            }
                            File file = new File(saveDir);
                            if (!file.exists()) {
                                file.mkdirs();
                            }
                            // Plain concatenation, so saveDirPrefix must end with a separator for
                            // the file to land inside a directory.
                            String path = saveDirPrefix + name;
                            AppConfig.saveDataToFile(data, path);
                            // A name ending in placeholderSuffix gets the extension
                            // FileTypeDetector reads from the saved file. String.replace swaps
                            // every occurrence of the suffix in the path, not only the last.
                            if (path.endsWith(placeholderSuffix)) {
                                new FileTypeDetector(context);
                                String renamed = path.replace(placeholderSuffix, "." + FileTypeDetector.detectExtension(new File(path)));
                                new File(path).renameTo(new File(renamed));
                                path = renamed;
                            }
                            // Reports the final path, after any rename, through the R.string.iqqv
                            // format and then registers that same file with MediaNotifier.
                            DialogUtils.showMessage(context, String.format(context.getString(R.string.iqqv), path));
                            MediaNotifier.notifyFile(context, new File(path));
                            return;
                        }
                        DialogUtils.showMessage(context, unsupportedMessage);
                    }
                } catch (Exception e) {
                    DialogUtils.showMessage(context, errorMessage);
                }
                return;
            default:
                try {
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP && PermissionUtil.check(context, checkedPermission) != PackageManager.PERMISSION_GRANTED) {
                        PermissionUtil.request((Activity) context, new String[]{extraPermission, checkedPermission});
                    }
                    if (((WebViewActivity) context).checkStoragePermission()) {
                        if (name.equals("")) {
                            String mimeType = data.substring(0, data.indexOf(";")).substring(data.indexOf(":") + 1);
                            String extensionFromMimeType = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
                            if (extensionFromMimeType == null) {
                                DialogUtils.showMessage(context, unsupportedMessage);
                                return;
                            }
                            Random random = new Random();
                            StringBuilder sb = new StringBuilder(4);
                            for (int i = 0; i < 4; i++) {
                                sb.append(alphabet.charAt(random.nextInt(36)));
                            }
                            name = new StringBuilder().append(namePrefix + sb).append(".").append(extensionFromMimeType).toString();
                        }
                        name = baseName(name);
                        if (name.contains(".")) {
                            if (data.contains(",")) {
                                try {
                                    data = data.substring(data.indexOf(",") + 1);
                                } catch (OutOfMemoryError e) {
                                    DialogUtils.showMessage(context, outOfMemoryMessage);
                                    return;
                                }
                            }
                            File file = new File(saveDir);
                            if (!file.exists()) {
                                file.mkdirs();
                            }
                            String path = saveDirPrefix + name;
                            AppConfig.saveDataToFile(data, path);
                            if (path.endsWith(placeholderSuffix)) {
                                new FileTypeDetector(context);
                                String renamed = path.replace(placeholderSuffix, "." + FileTypeDetector.detectExtension(new File(path)));
                                new File(path).renameTo(new File(renamed));
                                path = renamed;
                            }
                            DialogUtils.showMessage(context, String.format(context.getString(R.string.iqqv), path));
                            MediaNotifier.notifyFile(context, new File(path));
                            return;
                        }
                        DialogUtils.showMessage(context, unsupportedMessage);
                    }
                } catch (Exception e) {
                    DialogUtils.showMessage(context, errorMessage);
                }
                return;
        }
    }

    // Keeps only the last path segment of a file name so it is saved directly in the save directory.
    private static String baseName(String name) {
        String base = new File(name).getName();
        // "." and ".." become "", which the dot check in run then refuses; for example ".." gives
        // "" and unsupportedMessage.
        if (base.equals(".") || base.equals("..")) {
            return "";
        }
        return base;
    }
}
