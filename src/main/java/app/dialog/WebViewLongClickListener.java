package app.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.Base64;
import android.view.View;

import com.tencent.smtt.sdk.WebView;

import app.browser.BrowserActivity;
import app.browser.R;
import app.webview.touch.TouchCompatWebView;
import app.config.AppConfig;

public final class WebViewLongClickListener implements View.OnLongClickListener {
    public final Activity activity;
    public final TouchCompatWebView webViewHost;

    public WebViewLongClickListener(Activity activity, TouchCompatWebView webView) {
        this.activity = activity;
        this.webViewHost = webView;
        filler();
    }

    // Filler call; the returned value is never used.
    public static String filler() {
        return "f82cjnb1bjn5ip3a";
    }

    // Filler call; intentionally does nothing.
    public static void noOpLog(String s1, String s2) {
    }

    // Decodes a Base64 payload, keeps the part after the separator and unescapes it.
    public static String decodeText(String s) {
        try {
            String sb = new String(Base64.decode(s, 0));
            filler();
            s = sb.split("\ue7c8\u00fa\u0103")[1];
        } catch (Exception e) {
            filler();
            return s;
        }
        filler();
        noOpLog("\\'", "\\'");
        filler();
        noOpLog("'", "'");
        s = s.replace("\\'", "'");
        filler();
        filler();
        noOpLog("\n", "\n");
        s = s.replace("\\n", "\n");
        filler();
        filler();
        s = s.replace("\\r", "");
        filler();
        return s;
    }

    @Override
    public final boolean onLongClick(View v) {
        Activity activity = this.activity;

        if (!((BrowserActivity) activity).checkStoragePermission()) {
            return false;
        }

        WebView.HitTestResult result = webViewHost.getHitTestResult();
        int type = result.getType();

        // Only images (5) and linked images (8) open the menu
        if (type != 5 && type != 8) {
            return false;
        }

        // Menu disabled: consume the long press without showing anything
        if (!AppConfig.longPressMenuEnabled) {
            return true;
        }

        // Request the required permissions if any is missing
        AppUtils.requestRequiredPermissions(activity);

        // Menu choices
        final String[] options = {
                activity.getString(R.string.image_save),
                activity.getString(R.string.image_copy),
                activity.getString(R.string.image_scan),
                activity.getString(R.string.cancel)
        };

        // Build the alert dialog
        AlertDialog dialog_listview = new AlertDialog.Builder(activity)
                .setSingleChoiceItems(options, 0, new HitTestMenuListener(this, result))
                .create();

        dialog_listview.setCancelable(true);

        // Set dialog title
        String dialogTitle = activity.getString(R.string.notice);

        dialog_listview.setTitle(dialogTitle);

        dialog_listview.show();
        return true;
    }
}
