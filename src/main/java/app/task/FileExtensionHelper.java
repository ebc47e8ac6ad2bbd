/*
 * Guesses a file's type from its first twelve bytes: getFileExtension reads them, then tests known
 * signatures in a fixed order through starts and at, and returns the extension of the first match.
 */
package app.task;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Names a file's type from its first bytes.
 */
public final class FileExtensionHelper {

    public final Context context;

    public FileExtensionHelper(Context context) {
        this.context = context;
    }

    // The extension for the file's leading magic bytes, or "bin" when none matches.
    public static String getFileExtension(File file) {
        byte[] b = new byte[12];
        int n = 0;
        try {
            FileInputStream in = new FileInputStream(file);
            try {
                int count;
                // A read may return fewer bytes than asked, so the loop repeats until twelve are
                // read or the file ends.
                while (n < b.length && (count = in.read(b, n, b.length - n)) != -1) {
                    n += count;
                }
            } finally {
                in.close();
            }
        } catch (IOException e) {
            // A missing or unreadable file gets the same answer as an unknown type.
            return "bin";
        }
        // Each test checks n first, so bytes past the end of a short file are never compared; an
        // empty file ends at bin, and a two-byte file holding BM ends at bmp.
        if (n >= 8 && starts(b, 0x89, 'P', 'N', 'G', 0x0D, 0x0A, 0x1A, 0x0A)) return "png";
        if (n >= 3 && starts(b, 0xFF, 0xD8, 0xFF)) return "jpg";
        if (n >= 4 && starts(b, 'G', 'I', 'F', '8')) return "gif";
        if (n >= 12 && starts(b, 'R', 'I', 'F', 'F') && at(b, 8, 'W', 'E', 'B', 'P')) return "webp";
        if (n >= 12 && starts(b, 'R', 'I', 'F', 'F') && at(b, 8, 'W', 'A', 'V', 'E')) return "wav";
        if (n >= 2 && starts(b, 'B', 'M')) return "bmp";
        if (n >= 4 && starts(b, '%', 'P', 'D', 'F')) return "pdf";
        if (n >= 4 && starts(b, 'P', 'K', 3, 4)) return "zip";
        if (n >= 4 && starts(b, 'R', 'a', 'r', '!')) return "rar";
        if (n >= 6 && starts(b, '7', 'z', 0xBC, 0xAF, 0x27, 0x1C)) return "7z";
        if (n >= 2 && starts(b, 0x1F, 0x8B)) return "gz";
        if (n >= 8 && at(b, 4, 'f', 't', 'y', 'p')) return "mp4";
        if (n >= 3 && starts(b, 'I', 'D', '3')) return "mp3";
        return "bin";
    }

    private static boolean starts(byte[] bytes, int... magic) {
        return at(bytes, 0, magic);
    }

    private static boolean at(byte[] bytes, int offset, int... magic) {
        for (int i = 0; i < magic.length; i++) {
            // Java bytes are signed; masking turns a byte such as 0x89 into 137 so it matches the
            // int in magic.
            if ((bytes[offset + i] & 0xFF) != magic[i]) {
                return false;
            }
        }
        return true;
    }
}
