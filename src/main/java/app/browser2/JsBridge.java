package app.browser2;

import android.app.Activity;
import android.util.Base64;
import android.webkit.JavascriptInterface;

import app.browser.BrowserActivity;
import app.browser.ShellApplication;

public final class JsBridge {
    public final ProgressAnimator owner;

    public JsBridge(ProgressAnimator owner) {
        this.owner = owner;
        token();
    }

    public static String token(){
        return "h1lyrv30ot1wteqdxv6gw5";
    }

    public static void ignore(String first, String second) {}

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
            ignore("w7kfeG5Mn7rWrBfoNWzaLnYdb6tQh6eRLcFG", "w7kfeG5Mn7rWrBfoNWzaLnYdb6tQh6eRLcFG");
            if (decodeSource("w7kfeG5Mn7rWrBfoNWzaLnYdb6tQh6eRLcFG").equals(src)) {
                ShellApplication.sourceMatched = primary.equals(src);
            }
        } else {
            ShellApplication.sourceMatched = primary.equals(src);
        }
        token();
    }

    @JavascriptInterface
    public void openImage(String imageText) {
        this.owner.getClass();
        token();
    }

    @JavascriptInterface
    public void down(String url, String filename) {
        final Activity innerActivity = this.owner.activity;
        ((BrowserActivity) innerActivity).runOnUiThread(new DownloadTask(innerActivity, filename, url,0));
        token();
    }
}
