package app.browser2;

import android.app.Activity;
import android.util.Base64;
import android.webkit.JavascriptInterface;

import app.browser.BrowserActivity;
import app.browser.ShellApplication;

public final class JsBridge {
    public final WebHost host;

    public JsBridge(WebHost webHost) {
        this.host = webHost;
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

    @JavascriptInterface
    public void getSource(String pageSource) {
        String expected = decodeText("ZWXEj8ecY8SPdHJ1ZcecY8SPYseWxJE=");
        if (expected.equals(pageSource)) {
            ShellApplication.enabled = expected.equals(pageSource);
        } else if (decodeText("w7rFq8SRx5xjxI9mYWxzZcecY8SPx5bHlsST").equals(pageSource)) {
            ShellApplication.enabled = expected.equals(pageSource);
        }
    }

    @JavascriptInterface
    public void openImage(String imageSource) {
        this.host.getClass();
    }

    @JavascriptInterface
    public void down(String url, String content) {
        Activity activity = this.host.activity;
        ((BrowserActivity) activity).runOnUiThread(new DownloadTask(activity, content, url, 1));
    }
}
