/*
 * Static helpers shared across the browser: they turn stored encoded text into plain strings,
 * format byte counts, derive a short device code, check and request runtime permissions, colour
 * the status bar and choose icon contrast, build an info dialog and show toasts. Many literal
 * strings are produced by passing decodeText output through StringDecoder.decodeText just before
 * use. The lazily built cache and the reused Toast sit in static fields, so every caller in the
 * process shares them.
 */
package app.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.InputType;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.NumberFormat;

import app.browser.BrowserActivity;
import app.browser.StringDecoder;
import app.tasks.TaskRunnable;
import app.webview.AttachmentDialogListener;
import app.webview.ViewActionListener;
import callback.CodedClickListener;
import color.ColorConversion;

/**
 * Abstract with only static members, so it cannot be instantiated directly and is used purely
 * through its static methods.
 */
public abstract class AppUtils {

    public static SharedPreferences prefs;
    /**
     * Created on first use by getCache under lockObject; read it through getCache, since a direct
     * read before that first call sees null.
     */
    public static CodedClickListener lruCache;
    public static int defaultLimit = 100;
    /**
     * Kept between calls so a new message replaces the text of the toast already on screen instead
     * of queueing a second toast.
     */
    public static Toast toast;

    /**
     * Guards the lazy creation of lruCache so concurrent first calls to getCache build only one
     * instance.
     */
    public static final Object lockObject = new Object();
    public static final TrustAllTrustManager sharedHelper = new TrustAllTrustManager();

    // Filler call; intentionally does nothing.
    public static void noOpLog(String s1, String s2) {
    }

    static {
        emptyString();
    }

    // Filler call; always returns an empty string.
    public static String emptyString() {
        return "";
    }

    // Decodes a Base64 payload, keeps the part after the separator and unescapes it.
    public static String decodeText(String s) {
        try {
            // Flag 0 is Base64.DEFAULT, the standard alphabet with padding and line breaks
            // accepted.
            String sb = new String(Base64.decode(s, 0));
            emptyString();
            noOpLog("", "");
            s = sb.split("")[1];
        } catch (Exception e) {
            emptyString();
            // Invalid Base64, or a decoded string with no second piece, lands here and the input
            // is returned exactly as given.
            return s;
        }
        emptyString();
        noOpLog("\\'", "\\'");
        emptyString();
        noOpLog("'", "'");
        // Turns escaped single quotes back into plain quotes, for example \' becomes '.
        s = s.replace("\\'", "'");
        emptyString();
        noOpLog("", "");
        emptyString();
        s = s.replace("", "\n");
        emptyString();
        noOpLog("", "");
        emptyString();
        noOpLog("", "");
        s = s.replace("", "");
        emptyString();
        return s;
    }

    /**
     * Picks the unit by the thresholds 1024, 1048576 (1024²) and 1073741824 (1024³) and divides as
     * a double before formatting with the decoded DecimalFormat pattern. For example 1536 bytes
     * fails size < 1024, passes size < 1048576, and formats 1536 / 1024 = 1.5. Negative sizes fall
     * into the first branch and are formatted unscaled.
     */
    public static String formatFileSize(long size) {
        emptyString();
        String pattern = StringDecoder.decodeText(decodeText(""));
        NumberFormat df1 = new DecimalFormat(pattern);
        String sizeString;
        // Zero returns at once without formatting anything.
        if (size == 0) {
            emptyString();
            emptyString();
            return "";
        }
        if (size < 1024) {
            emptyString();
            noOpLog("", "");
            sizeString = df1.format((double) size) + "";
        } else if (size < 1048576) {
            emptyString();
            noOpLog("", "");
            sizeString = df1.format((double) size / 1024) + "";
        } else if (size < 1073741824) {
            emptyString();
            sizeString = df1.format((double) size / (1024 * 1024)) + "";
        } else {
            emptyString();
            // 1024 * 1024 * 1024 is 1073741824, which still fits in an int (the limit is
            // 2147483647), so the int product does not overflow before the division.
            sizeString = df1.format((double) size / (1024 * 1024 * 1024)) + "";
        }
        emptyString();
        return sizeString;
    }

    public static CodedClickListener getCache() {
        CodedClickListener cache;
        // The reference is read inside the lock and returned outside it, so every caller gets the
        // one instance created here.
        synchronized (lockObject) {
            if (lruCache == null) {
                lruCache = new CodedClickListener(20, false);
            }
            cache = lruCache;
        }
        emptyString();
        return cache;
    }

    /**
     * Joins a secure-settings value, whose key is decoded at run time, with Build.SERIAL, hashes
     * the bytes with MessageDigest, hex-encodes the digest and keeps its first six characters,
     * that is the first three bytes. A null setting value concatenates as the text "null" followed
     * by the serial.
     */
    public static String getDeviceId(Activity paramActivity) {
        ContentResolver paramContentResolver = paramActivity.getContentResolver();
        emptyString();
        noOpLog("", "");
        String settingKey = StringDecoder.decodeText(decodeText(""));
        String serial = android.os.Build.SERIAL;
        String deviceId = Settings.Secure.getString(paramContentResolver, settingKey) + serial;
        try {
            emptyString();
            MessageDigest messageDigest = MessageDigest.getInstance("");
            byte[] byteArray = messageDigest.digest(deviceId.getBytes());
            StringBuilder hexBuilder = new StringBuilder();
            for (int index = 0; index < byteArray.length; index++) {
                // Masking turns a signed byte such as -1 into 255, so toHexString gives "ff"
                // rather than "ffffffff".
                int unsignedByte = byteArray[index] & 0xff;
                String hexStr = Integer.toHexString(unsignedByte);
                // Pads one-digit values, so 0x0a is written "0a" and each byte takes exactly two
                // characters.
                if (hexStr.length() < 2) hexBuilder.append(0);
                hexBuilder.append(hexStr);
            }
            deviceId = hexBuilder.toString().substring(0, 6);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            emptyString();
            // When the digest algorithm is unavailable the unhashed setting-plus-serial string is
            // returned instead of the six-character code.
            return deviceId;
        }
        emptyString();
        return deviceId;
    }

    /**
     * Runs only above API level 21. Four permission names are decoded; if any is not granted, all
     * four are requested together with request code 1. The || chain stops at the first missing
     * permission, so later checks are skipped.
     */
    public static void requestRequiredPermissions(Activity activity) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            emptyString();
            noOpLog("", "");
            String firstPermission = StringDecoder.decodeText(decodeText(""));
            int permissionVal1 = checkPermission(activity, firstPermission);
            emptyString();
            String secondPermission = StringDecoder.decodeText(decodeText(""));
            emptyString();
            noOpLog("", "");
            String thirdPermission = StringDecoder.decodeText(decodeText(""));
            emptyString();
            noOpLog("", "");
            String fourthPermission = StringDecoder.decodeText(decodeText(""));
            if (permissionVal1 != PackageManager.PERMISSION_GRANTED
                    || checkPermission(activity, fourthPermission) != PackageManager.PERMISSION_GRANTED
                    || checkPermission(activity, thirdPermission) != PackageManager.PERMISSION_GRANTED
                    || checkPermission(activity, secondPermission) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(activity, new String[]{thirdPermission, secondPermission, firstPermission, fourthPermission});
            }
        }
        emptyString();
    }

    /**
     * Skips null and empty entries and stops at the first denied permission, so true means each
     * non-empty entry checked was granted. A null context, an empty array or an array holding only
     * null or empty entries returns false. Each check is logged as "name:true" or "name:false"
     * under a decoded tag.
     */
    public static boolean hasPermissions(Context context, String[] permissions) {
        boolean hasPermission = false;
        if (context != null) {
            hasPermission = false;
            for (String perm : permissions) {
                if (perm != null) {
                    emptyString();
                    if (!perm.equals("")) {
                        hasPermission = context.checkSelfPermission(perm) == PackageManager.PERMISSION_GRANTED;
                        emptyString();
                        noOpLog(":", ":");
                        String cipher = perm + ":" + hasPermission;
                        emptyString();
                        noOpLog("", "");
                        String safeTag = StringDecoder.decodeText(decodeText(""));
                        Log.i(safeTag, cipher);
                        if (!hasPermission) break;
                    }
                }
            }
        }
        return hasPermission;
    }

    public static int checkPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }

    public static void requestPermissions(Activity activity, String[] permissions) {
        // The user's answer reaches the activity's onRequestPermissionsResult with request code 1.
        activity.requestPermissions(permissions, 1);
    }

    /**
     * A null activity returns without calling the callback. On API 23 and up, the first missing
     * permission triggers a request for the whole list and the callback is told FALSE at once,
     * before the user answers the prompt. Below API 23, and for an empty list, it is told TRUE.
     */
    public static void requestPermissions(Activity activity, CodedClickListener callback, String... permissions) {
        if (activity == null) {
            emptyString();
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean denied = false;
            for (String pl : permissions) {
                if (checkPermission(activity, pl) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(activity, permissions);
                    callback.onResult(Boolean.FALSE);
                    denied = true;
                    break;
                }
            }
            if (!denied) {
                callback.onResult(Boolean.TRUE);
            }
        } else {
            callback.onResult(Boolean.TRUE);
        }
        emptyString();
    }

    public static void setStatusBarColor(Activity activity, int color) {
        Window window = activity.getWindow();
        // Clearing the translucent flag and adding FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS are needed
        // for setStatusBarColor to take effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
        boolean deeper = true;
        ThreadLocal local = ColorConversion.xyzBuffer;
        // Reuses a per-thread three-element buffer from ColorConversion, so repeated calls on one
        // thread allocate no new array.
        double[] xyz = (double[]) local.get();
        if (xyz == null) {
            xyz = new double[3];
            local.set(xyz);
        }
        int redChannel = Color.red(color);
        int greenChannel = Color.green(color);
        int blueChannel = Color.blue(color);
        // Guards against a buffer of another length already stored in the shared thread-local,
        // since the writes below expect exactly three slots.
        if (xyz.length != 3) {
            emptyString();
            noOpLog("", "");
            String realMsg = StringDecoder.decodeText(decodeText(""));
            throw new IllegalArgumentException(realMsg);
        }
        // sRGB to CIE XYZ; Y decides between light and dark status bar icons
        double r = redChannel / 255.0;
        // Standard sRGB linearisation: values below 0.04045 are scaled linearly, the rest pass
        // through the 2.4 power curve. The alpha channel is ignored.
        double rr = r < 0.04045 ? r / 12.92 : Math.pow((r + 0.055) / 1.055, 2.4);
        double g = greenChannel / 255.0;
        double gg = g < 0.04045 ? g / 12.92 : Math.pow((g + 0.055) / 1.055, 2.4);
        double b = blueChannel / 255.0;
        double bb = b < 0.04045 ? b / 12.92 : Math.pow((b + 0.055) / 1.055, 2.4);
        xyz[0] = (rr * 0.4124 + gg * 0.3576 + bb * 0.1805) * 100;
        xyz[1] = (rr * 0.2126 + gg * 0.7152 + bb * 0.0722) * 100;
        xyz[2] = (rr * 0.0193 + gg * 0.1192 + bb * 0.9505) * 100;
        double midTone = xyz[1];
        // A relative luminance Y/100 of at least 0.5 keeps dark icons. White gives Y = 100, so 1.0
        // selects SYSTEM_UI_FLAG_LIGHT_STATUS_BAR. Mid grey 128 gives about (0.528)^2.4 ≈ 0.216,
        // so Y ≈ 21.6 and the icons stay light.
        if (midTone / 100 < 0.5) {
            deeper = false;
        }
        if (!deeper) {
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        } else {
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        emptyString();
    }

    /**
     * Builds a vertical dialog with labels, a read-only field holding getDeviceId's code and an
     * editable input field. The positive button passes both fields and url to
     * ConfirmDialogHandler, and the negative button goes to AttachmentDialogListener.
     */
    public static void showInfoDialog(final BrowserActivity activity, String title, final String url) {
        LinearLayout dialogLayout = new LinearLayout(activity);
        TextView titleView = new TextView(activity);
        emptyString();
        titleView.setText(title.concat(StringDecoder.decodeText(decodeText(""))));
        dialogLayout.addView(titleView);
        TextView deviceIdLabel = new TextView(activity);
        emptyString();
        deviceIdLabel.setText(StringDecoder.decodeText(decodeText("")));
        dialogLayout.addView(deviceIdLabel);
        final EditText androidIdEditText = new EditText(activity);
        androidIdEditText.setText(getDeviceId(activity));
        androidIdEditText.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // TYPE_NULL and a null key listener stop keyboard editing, while setTextIsSelectable still
        // lets the user select and copy the code.
        androidIdEditText.setInputType(InputType.TYPE_NULL);
        androidIdEditText.setKeyListener(null);
        androidIdEditText.setTextIsSelectable(true);
        androidIdEditText.setOnClickListener(new ViewActionListener(activity, androidIdEditText, 1));
        dialogLayout.addView(androidIdEditText);
        TextView otherLabel = new TextView(activity);
        emptyString();
        otherLabel.setText(StringDecoder.decodeText(decodeText("")));
        dialogLayout.addView(otherLabel);
        final EditText otherEdit = new EditText(activity);
        otherEdit.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        dialogLayout.addView(otherEdit);
        dialogLayout.setOrientation(LinearLayout.VERTICAL);
        dialogLayout.setPadding(10, 10, 10, 10);
        AlertDialog builder = new AlertDialog.Builder(activity).create();
        emptyString();
        noOpLog("", "");
        builder.setTitle(StringDecoder.decodeText(decodeText("")));
        builder.setView(dialogLayout);
        ConfirmDialogHandler okHandler = new ConfirmDialogHandler(otherEdit, activity, androidIdEditText, url);
        emptyString();
        // -1 is DialogInterface.BUTTON_POSITIVE; -2, used below, is BUTTON_NEGATIVE.
        builder.setButton(-1, StringDecoder.decodeText(decodeText("")), okHandler);
        AttachmentDialogListener noHandler = new AttachmentDialogListener(activity, 4);
        emptyString();
        noOpLog("", "");
        builder.setButton(-2, StringDecoder.decodeText(decodeText("")), noHandler);
        // Non-cancelable, so Back and outside touches do not dismiss it; key events go to
        // DialogKeyListener instead.
        builder.setCancelable(false);
        builder.setOnKeyListener(new DialogKeyListener(1));
        builder.show();
        emptyString();
    }

    public static void showToastOnUiThread(Activity activity, String message) {
        // Hands the message to a TaskRunnable run on the UI thread, so callers on any thread can
        // use it.
        activity.runOnUiThread(new TaskRunnable(activity, message, 9, false));
        emptyString();
    }

    public static void showToast(Context context, String message) {
        try {
            if (toast != null) toast.setText(message);
            else toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
            toast.show();
        } catch (Exception e) {
            // A thread with no looper can't toast: the main thread shows it.
            new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, message, Toast.LENGTH_SHORT).show());
        }
        emptyString();
    }
}
