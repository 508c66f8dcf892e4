package app.ui2;

import android.app.Activity;
import android.content.Context;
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
    public final int variant;
    public final Context context;
    public final String fileName;
    public final String dataUrl;

    public DownloadTask(Context context, String str, String str2, int i8) {
        this.variant = i8;
        this.context = context;
        this.fileName = str;
        this.dataUrl = str2;
    }

    // Saves a data URL to storage, naming the file from its MIME type when no name is given.
    @Override // java.lang.Runnable
    public final void run() {
        String alphabet = TextDecoder.decodeText("");
        String namePrefix = TextDecoder.decodeText("");
        int variant = this.variant;
        String saveDirPrefix = TextDecoder.decodeText("");
        String outOfMemoryMessage = TextDecoder.decodeText("");
        String saveDir = TextDecoder.decodeText("");
        String data = this.dataUrl;
        String unsupportedMessage = TextDecoder.decodeText("");
        String extraPermission = TextDecoder.decodeText("");
        String str = this.fileName;
        String errorMessage = TextDecoder.decodeText("");
        Context context = this.context;
        String checkedPermission = TextDecoder.decodeText("");
        String placeholderSuffix = TextDecoder.decodeText("");
        switch (variant) {
            case 0:
                try {
                    if (Build.VERSION.SDK_INT > 21 && PermissionUtil.check(context, checkedPermission) != 0) {
                        PermissionUtil.request((Activity) context, new String[]{extraPermission, checkedPermission});
                    }
                    if (((WebViewActivity) context).checkStoragePermission()) {
                        if (str.equals("")) {
                            String substring = data.substring(0, data.indexOf(";")).substring(data.indexOf(":") + 1);
                            String extensionFromMimeType = MimeTypeMap.getSingleton().getExtensionFromMimeType(substring);
                            if (extensionFromMimeType == null) {
                                DialogUtils.showMessage(context, unsupportedMessage);
                                return;
                            }
                            Random random = new Random();
                            StringBuilder sb = new StringBuilder(4);
                            for (int i8 = 0; i8 < 4; i8++) {
                                sb.append(alphabet.charAt(random.nextInt(36)));
                            }
                            str = new StringBuilder().append(namePrefix + ((Object) sb)).append(".").append(extensionFromMimeType).toString();
                        }
                        str = baseName(str);
                        if (str.contains(".")) {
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
                            String str3 = saveDirPrefix + str;
                            AppConfig.saveDataToFile(data, str3);
                            if (str3.endsWith(placeholderSuffix)) {
                                new FileTypeDetector(context);
                                String replace = str3.replace(placeholderSuffix, "." + FileTypeDetector.detectExtension(new File(str3)));
                                new File(str3).renameTo(new File(replace));
                                str3 = replace;
                            }
                            DialogUtils.showMessage(context, String.format(context.getString(R.string.iqqv), str3));
                            MediaNotifier.notifyFile(context, new File(str3));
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
                    if (Build.VERSION.SDK_INT > 21 && PermissionUtil.check(context, checkedPermission) != 0) {
                        PermissionUtil.request((Activity) context, new String[]{extraPermission, checkedPermission});
                    }
                    if (((WebViewActivity) context).checkStoragePermission()) {
                        if (str.equals("")) {
                            String substring3 = data.substring(0, data.indexOf(";")).substring(data.indexOf(":") + 1);
                            String extensionFromMimeType2 = MimeTypeMap.getSingleton().getExtensionFromMimeType(substring3);
                            if (extensionFromMimeType2 == null) {
                                DialogUtils.showMessage(context, unsupportedMessage);
                                return;
                            }
                            Random random2 = new Random();
                            StringBuilder sb2 = new StringBuilder(4);
                            for (int i9 = 0; i9 < 4; i9++) {
                                sb2.append(alphabet.charAt(random2.nextInt(36)));
                            }
                            str = new StringBuilder().append(namePrefix + ((Object) sb2)).append(".").append(extensionFromMimeType2).toString();
                        }
                        str = baseName(str);
                        if (str.contains(".")) {
                            if (data.contains(",")) {
                                try {
                                    data = data.substring(data.indexOf(",") + 1);
                                } catch (OutOfMemoryError e) {
                                    DialogUtils.showMessage(context, outOfMemoryMessage);
                                    return;
                                }
                            }
                            File file2 = new File(saveDir);
                            if (!file2.exists()) {
                                file2.mkdirs();
                            }
                            String str6 = saveDirPrefix + str;
                            AppConfig.saveDataToFile(data, str6);
                            if (str6.endsWith(placeholderSuffix)) {
                                new FileTypeDetector(context);
                                String replace2 = str6.replace(placeholderSuffix, "." + FileTypeDetector.detectExtension(new File(str6)));
                                new File(str6).renameTo(new File(replace2));
                                str6 = replace2;
                            }
                            DialogUtils.showMessage(context, String.format(context.getString(R.string.iqqv), str6));
                            MediaNotifier.notifyFile(context, new File(str6));
                            return;
                        }
                        DialogUtils.showMessage(context, unsupportedMessage);
                    }
                } catch (Exception e2) {
                    DialogUtils.showMessage(context, errorMessage);
                }
                return;
        }
    }

    // Keeps only the last path segment of a file name so it is saved directly in the save directory.
    private static String baseName(String name) {
        String base = new File(name).getName();
        if (base.equals(".") || base.equals("..")) {
            return "";
        }
        return base;
    }
}
