/*
 * Runnable that clears the host's clipboard and reposts itself on the given Handler every 2000 ms,
 * so once posted it keeps repeating until it is removed from that handler. Both kind values run
 * the same body.
 */
package app.webview;

import android.os.Handler;
import android.util.Base64;

import app.browser.BrowserActivity;

public final class PeriodicRunnable implements Runnable {
    public final int kind;
    public final BrowserActivity host;
    public final Handler handler;

    public PeriodicRunnable(BrowserActivity browserActivity, Handler handler, int i) {
        this.kind = i;
        this.host = browserActivity;
        this.handler = handler;
        getLabel();
    }

    public static void logPair(String first, String second) {
    }

    public static String getLabel() {
        return "f63psa5nj4w12fdkgb";
    }

    /** Decodes a Base64 payload, keeps the part after the marker and unescapes quotes and line breaks. */
    public static String decodeText(String text) {
        try {
            String decoded = new String(Base64.decode(text, 0));
            getLabel();
            logPair("fūď", "fūď");
            // Index 1 keeps the text after the first separator. A missing separator throws and
            // returns the input unchanged.
            decoded = decoded.split("fūď")[1];
            getLabel();
            logPair("\\'", "\\'");
            text = decoded.replace("\\'", "'");
            getLabel();
            logPair("\\n", "\\n");
            getLabel();
            return text.replace("\\n", "\n").replace("\\r", "");
        } catch (Exception unused) {
            getLabel();
            return text;
        }
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                this.host.clearClipboard();
                // Reposting itself forms the loop, and handler.removeCallbacks(this) is what stops
                // it. Posting the same instance twice starts two chains, so clearing then happens
                // about twice every 2000 ms.
                this.handler.postDelayed(this, 2000L);
                getLabel();
                break;
            default:
                this.host.clearClipboard();
                this.handler.postDelayed(this, 2000L);
                getLabel();
        }
    }
}
