/*
 * Reacts to focus changes in one of two ways, chosen by the mode given at construction. In mode 0
 * it drives a browser activity's URL field. Gaining focus clears the field when the current page
 * has a URL. Losing focus shows the page title, cut to 14 characters plus "..." when longer, and
 * then hides the soft keyboard. Any other mode forwards the event to a SearchView's query-text
 * focus listener, so the target passed in must match the mode.
 */
package app.webview;

import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

import app.browser.BrowserActivity;
import app.browser.StringDecoder;
import app.browser.view.DecodedWebView;

public final class FocusListener implements View.OnFocusChangeListener {
    // A BrowserActivity in mode 0, otherwise a SearchView
    public final KeyEvent.Callback target;
    /**
     * The value 0 selects the browser handling, and every other value selects the SearchView
     * forwarding.
     */
    public final int mode;

    public FocusListener(KeyEvent.Callback callback, int i) {
        this.mode = i;
        this.target = callback;
        marker();
    }

    public static String marker() {
        return "i94wjifr31l9moy7hslfkvzg1kpvpcyo8i1gl2eq4m5p5wlo";
    }

    public static void ignore(String str, String str2) {

    }

    // Base64-decodes, takes the second separator-delimited part and unescapes it; returns the input on failure
    public static String unwrap(String str) {
        String str2;
        try {
            String decoded = new String(Base64.decode(str, 0));
            marker();
            // Index 1 needs at least one separator in the decoded text. Without one, split yields
            // a single element, and the caught exception makes the method return the original
            // input; undecodable Base64 ends the same way.
            str2 = decoded.split("\ue7c8\u00fc\u0109")[1];
        } catch (Exception unused) {
            marker();
            return str;
        }
        marker();
        ignore("\\'", "\\'");
        marker();
        // Escaped apostrophes and escaped newlines become real characters, and escaped carriage
        // returns are dropped entirely.
        str2 = str2.replace("\\'", "'");
        marker();
        marker();
        ignore("\n", "\n");
        str2 = str2.replace("\\n", "\n");
        marker();
        marker();
        ignore("", "");
        str2 = str2.replace("\\r", "");
        marker();
        return str2;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        switch (this.mode) {
            case 0:
                // The cast assumes mode 0 was built with a BrowserActivity; any other target
                // throws ClassCastException here.
                BrowserActivity browserActivity = (BrowserActivity) this.target;
                // With no web view, nothing changes, and the keyboard is not hidden either.
                if (browserActivity.webView != null) {
                    String str = null;
                    if (hasFocus) {
                        // If webView is a DecodedWebView, x5WebView supplies the URL and title;
                        // otherwise nativeWebView does.
                        if (browserActivity.webView instanceof DecodedWebView) {
                            // The field is cleared only when a page URL exists; with a null URL
                            // the typed text stays.
                            if (browserActivity.x5WebView.getUrl() != null) {
                                TextView textView = browserActivity.urlEditText;
                                marker();
                                ignore("", "");
                                textView.setText("");
                            }

                        } else if (browserActivity.nativeWebView.getUrl() != null) {
                            TextView textView = browserActivity.urlEditText;
                            marker();
                            ignore("", "");
                            textView.setText("");
                        }

                    } else {
                        if (browserActivity.webView instanceof DecodedWebView) {
                            str = browserActivity.x5WebView.getTitle();
                        } else {
                            str = browserActivity.nativeWebView.getTitle();
                        }
                        // A null title is set as is. For example, "Example Domain Page" (19
                        // characters) becomes "Example Domain..." (14 characters plus three dots).
                        if (str == null || str.length() <= 14) {
                            browserActivity.urlEditText.setText(str);
                        } else {
                            TextView textView = browserActivity.urlEditText;
                            str = str.subSequence(0, 14) + "...";
                            marker();
                            textView.setText(str);
                        }
                        // The title is set first, then the keyboard is hidden through the
                        // activity's input method service, using the window token of the view
                        // losing focus.
                        marker();
                        ((InputMethodManager) browserActivity.getSystemService(StringDecoder.decodeText(unwrap("x5rDvMSL7p+Iw7zEiXg1ekhtTVNIeDVySGxzU0RhVzV3ZFhSZmJXVjBhRzlreDVySGxzU0Q3cCtJeDVURWlRPT3un4jDvMSJx5rHlMSL")))).hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                }

                marker();
                return;
            default:
                SearchView searchView = (SearchView) this.target;
                // The SearchView itself, not v, is passed on as the source view, and the event is
                // dropped when no listener is registered.
                View.OnFocusChangeListener onFocusChangeListener = searchView.mOnQueryTextFocusChangeListener;
                if (onFocusChangeListener != null) {
                    onFocusChangeListener.onFocusChange(searchView, hasFocus);
                }

                marker();
        }
    }
}
