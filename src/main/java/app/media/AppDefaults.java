package app.media;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.webkit.MimeTypeMap;

import java.io.File;

import app.tasks.TaskRunnable;

/**
 * Media helpers for saved files, and two values the settings code reads.
 */
public final class AppDefaults {

    public static int state;
    public static int value;

    // Announces the file and offers to open it (TaskRunnable kind 8), on the UI thread.
    public static void scanFile(Activity activity, File file) {
        activity.runOnUiThread(new TaskRunnable(file, 8, activity));
    }

    // The app's download folder (the public one when no app folder can be had), made if missing.
    public static File downloadDir(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        }
        dir.mkdirs();
        return dir;
    }

    // The mime type for the file's extension, or "*/*" when it is not known.
    public static String mimeType(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        String type = null;
        if (dot >= 0) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase());
        }
        return type == null ? "*/*" : type;
    }
}
