package app.files;

import android.content.Context;

import java.io.FileInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

// Names a file's kind from its first bytes.
public final class FileTypeDetector {

    public final Context context;

    public FileTypeDetector(Context context) {
        this.context = context;
    }

    public static String detectExtension(File file) {
        byte[] head = new byte[12];
        int n;
        try (FileInputStream in = new FileInputStream(file)) {
            n = in.read(head);
        } catch (IOException e) {
            return "bin";
        }
        String text = new String(head, 0, Math.max(n, 0), StandardCharsets.ISO_8859_1);
        if (text.startsWith("\u0089PNG")) return "png";
        if (text.startsWith("\u00FF\u00D8\u00FF")) return "jpg";
        if (text.startsWith("GIF8")) return "gif";
        if (text.startsWith("RIFF") && text.startsWith("WEBP", 8)) return "webp";
        if (text.startsWith("BM")) return "bmp";
        if (text.startsWith("%PDF")) return "pdf";
        if (text.startsWith("PK\u0003\u0004")) return "zip";
        if (text.startsWith("ftyp", 4)) return "mp4";
        return "bin";
    }
}
