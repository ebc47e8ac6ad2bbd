/*
 * save decodes the whole Base64 string into memory before opening path, so invalid Base64 throws
 * before the file is created or overwritten.
 */
package app.storage;

import android.util.Base64;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes Base64 data, decoded, to a file.
 */
public final class FileSaver {

    public static void save(String base64Data, String path) throws IOException {
        byte[] data = Base64.decode(base64Data, Base64.DEFAULT);
        FileOutputStream out = new FileOutputStream(path);
        try {
            out.write(data);
        } finally {
            out.close();
        }
    }
}
