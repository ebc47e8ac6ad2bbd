/*
 * Exposes methods to a WebView's JavaScript. getSource compares a string from the page against
 * decoded constants and sets ShellApplication.enabled. down hands a URL and file name to
 * DownloadTask on the UI thread. The bridge can be built from a WebViewConfigurator, taking its
 * activity, or straight from an Activity with no owner.
 */
package app.browser2;

import android.app.Activity;
import android.util.Base64;
import android.webkit.JavascriptInterface;

import app.browser.ShellApplication;

public final class JsBridge {
    public final WebViewConfigurator owner;
    public final Activity activity;

    public JsBridge(WebViewConfigurator owner) {
        this.owner = owner;
        this.activity = owner.activity;
        token();
    }

    // For a screen without a WebViewConfigurator (BrowserActivity2).
    public JsBridge(Activity activity) {
        this.owner = null;
        this.activity = activity;
        token();
    }

    // Base64-decodes the input, takes the part after the separator and unescapes it;
    // returns the input unchanged when it cannot be decoded.
    public static String decodeText(String encoded) {
        String body;
        try {
            String decoded = new String(Base64.decode(encoded, 0));
            body = decoded.split("\u01dcc\u010f")[1];
        } catch (Exception e) {
            return encoded;
        }
        String unescaped = body.replace("\\'", "'");
        String withNewlines = unescaped.replace("\\n", "\n");
        return withNewlines.replace("\\r", "");
    }

    public static String token(){
        return "h1lyrv30ot1wteqdxv6gw5";
    }

    public static void ignore(String first, String second) {}

    /**
     * Works like decodeText but splits on a different separator; input that fails to decode or
     * lacks a second piece comes back unchanged.
     */
    public static String decodeSource(String encoded){
        String result;
        try {
            String decoded = new String(Base64.decode(encoded, 0));
            token();
            ignore("\u016b\u01d8\u010b", "\u016b\u01d8\u010b");
            result=decoded.split("\u016b\u01d8\u010b")[1];
        } catch (Exception err) {
            token();
            return encoded;
        }
        token();
        ignore("\\'", "\\'");
        token();
        ignore("'", "'");
        result = result.replace("\\'", "'");
        token();
        token();
        ignore("\n", "\n");
        result = result.replace("\\n", "\n");
        token();
        token();
        result = result.replace("\\r", "");
        token();
        return result;
    }

    @JavascriptInterface
    public void getSource(String src) {
        token();
        final String primary = decodeSource("ZceUxIvFq8eYxIt0cnVlxavHmMSLZsO5xI0=");
        if (!primary.equals(src)) {
            token();
            ignore("w7tobT5Xd1oKcGymBYfqRuAer5tKi6fDNxZX", "w7tobT5Xd1oKcGymBYfqRuAer5tKi6fDNxZX");
            if (decodeSource("w7tobT5Xd1oKcGymBYfqRuAer5tKi6fDNxZX").equals(src)) {
                ShellApplication.enabled = primary.equals(src);
            }
        } else {
            ShellApplication.enabled = primary.equals(src);
        }
        String expected = decodeText("ZWXEj8ecY8SPdHJ1ZcecY8SPYseWxJE=");
        if (expected.equals(src)) {
            ShellApplication.enabled = expected.equals(src);
        } else if (decodeText("w7rFq8SRx5xjxI9mYWxzZcecY8SPx5bHlsST").equals(src)) {
            ShellApplication.enabled = expected.equals(src);
        }
        token();
    }

    @JavascriptInterface
    public void openImage(String imageText) {
        this.activity.getClass();
        token();
    }

    @JavascriptInterface
    public void down(String url, String filename) {
        final Activity innerActivity = this.activity;
        innerActivity.runOnUiThread(new DownloadTask(innerActivity, filename, url, 1));
        token();
    }
}
