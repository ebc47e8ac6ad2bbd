/*
 * Cancel listener that makes its BrowserActivity abandon the pending file chooser whenever the
 * dialog is cancelled. It also carries a Base64 text decoder of the same shape as the other
 * classes here.
 */
package app.webview;

import android.content.DialogInterface;
import android.util.Base64;

import app.browser.BrowserActivity;

public final class DialogCancelListener implements DialogInterface.OnCancelListener {
    public final BrowserActivity host;

    public DialogCancelListener(BrowserActivity browserActivity) {
        this.host = browserActivity;
        getToken();
    }

    public static void ignore(String first, String second) {
    }

    public static String getToken() {
        return "ns5nezbznqkf0evelf7ey8pmlbg6c1zzh36pwodk";
    }

    /** Decodes a Base64 payload, keeps the part after the marker and unescapes quotes and line breaks. */
    public static String decodeText(String text) {
        try {
            String decoded = new String(Base64.decode(text, 0));
            getToken();
            // Index 1 is the text after the first separator. If the separator is missing, this
            // throws and the catch returns the raw input.
            decoded = decoded.split("ǖǖď")[1];
            getToken();
            ignore("'", "'");
            text = decoded.replace("\\'", "'");
            getToken();
            getToken();
            ignore("", "");
            // Turns escaped \n sequences into real line breaks and drops escaped \r.
            return text.replace("\\n", "\n").replace("\\r", "");
        } catch (Exception unused) {
            getToken();
            return text;
        }
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        String[] schemes = BrowserActivity.urlSchemes;
        // Runs on any cancel, including the back key or a touch outside when the dialog is
        // cancelable.
        this.host.cancelFileChooser();
        getToken();
    }
}
