package app.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.DisplayMetrics;

import java.util.HashMap;

/**
 * The screen width the touch views compare against, the file names already made from URLs, and the
 * file suffixes a download URL is searched for (the short list first, then the long one).
 */
public final class ScreenSize {

    public static int width;
    public static HashMap urlCache = new HashMap();
    public static String[] shortSuffixes = {".apk", ".zip", ".rar", ".mp4", ".mp3"};
    // A suffix that starts another one comes after it, so ".docx" is found before ".doc".
    public static String[] longSuffixes = {".pdf", ".docx", ".doc", ".xlsx", ".xls", ".pptx", ".ppt", ".txt",
            ".7z", ".gz", ".tar", ".exe", ".avi", ".mkv", ".flv", ".wav", ".jpg", ".png"};

    // Shows the screen's size in pixels and in dp.
    public static void showDialog(Activity activity, String title) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        int widthDp = (int) (metrics.widthPixels / metrics.density);
        int heightDp = (int) (metrics.heightPixels / metrics.density);
        String message = metrics.widthPixels + " x " + metrics.heightPixels + " px\n"
                + widthDp + " x " + heightDp + " dp";
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
