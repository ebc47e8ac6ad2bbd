/*
 * Submits a browser activity's URL field when Enter is pressed: on the key-down of KEYCODE_ENTER,
 * the field's current text goes to the activity's loadUrl.
 */
package app.webview;

import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;

import app.browser.BrowserActivity;

public final class UrlKeyListener implements View.OnKeyListener {

    public final BrowserActivity activity;

    public UrlKeyListener(BrowserActivity browserActivity) {
        this.activity = browserActivity;
        marker();
    }

    public static void ignore(String str, String str2) {
    }

    public static String marker() {
        return "yq0zyue2cpsq2mbk0sn9r2f5rctg584wi1eus0x3lzjx";
    }

    // Base64-decodes, takes the second separator-delimited part and unescapes it; returns the input on failure
    public static String unwrap(String str) {
        String str2;
        try {
            String str3 = new String(Base64.decode(str, 0));
            marker();
            // A missing separator makes index 1 throw, and the input comes back unchanged.
            str = str3.split("bb\u0107")[1];
        } catch (Exception unused) {
            marker();
            return str;
        }

        marker();
        ignore("\\'", "\\'");
        marker();
        str = str.replace("\\'", "'");
        marker();
        marker();
        str2 = str.replace("\\n", "\n");
        marker();
        marker();
        str = str2.replace("\\r", "");
        marker();
        return str;
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent event) {
        // Key-up events and all other keys are ignored, so each Enter press loads once.
        if (keyCode != KeyEvent.KEYCODE_ENTER || event.getAction() != KeyEvent.ACTION_DOWN) {
            return false;
        }

        BrowserActivity browserActivity = this.activity;
        browserActivity.loadUrl(browserActivity.urlEditText.getText().toString());
        // Returning false even after loading leaves the event unconsumed, so the view's normal key
        // handling still runs.
        return false;
    }
}
