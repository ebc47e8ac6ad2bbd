/*
 * Turns a tap on one of the browser's controls into an action on the shared BrowserActivity. The
 * action is chosen by the mode number fixed at construction. Most modes toggle views, move web
 * history, change orientation or load pages. The flashlight mode probes the camera before opening
 * its screen. The retry mode writes one setting to both ParamCache.table and shared preferences
 * before reloading the home page. String constants are stored encoded and are read through decode,
 * then StringDecoder.decodeText.
 */
package app.webview;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.hardware.Camera;
import android.os.Build;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import java.util.Hashtable;

import app.browser.BrowserActivity;
import app.browser.R;
import app.browser.StringDecoder;
import app.torch.activity.FlashlightActivity;
import app.browser.view.DecodedWebView;
import app.dialog.ParamCache;
import app.dialog.AppUtils;
import app.dialog.ScreenSize;
import app.task.PageState;

public final class NavClickListener implements View.OnClickListener {

    /**
     * Selects the branch in onClick; values 0 to 13 have their own case, and any other value takes
     * the default branch.
     */
    public final int mode;
    /**
     * Every branch reads views, web views or methods from this activity, so it must be fully set
     * up before the first click.
     */
    public final BrowserActivity activity;

    public NavClickListener(BrowserActivity activity, int mode) {

        this.mode = mode;
        this.activity = activity;
        token();
    }

    /**
     * Base64-decodes the input, keeps the part after the separator and unescapes
     * quotes and line breaks. Returns the input unchanged if it cannot be decoded.
     */
    public static String decode(String s) {
        // The split keeps index 1, the text between the first and second separator. No separator
        // makes index 1 out of bounds, and bad Base64 throws IllegalArgumentException; both land
        // in the catch. Example: if the decoded text after the separator is it\'s\nok, the result
        // is it's, a newline, then ok.
        String ret;
        try {
            // new String without a charset uses the platform default charset for the decoded
            // bytes.
            String decodedStr = new String(Base64.decode(s, Base64.DEFAULT));
            token();
            ret = decodedStr.split("\u01d6\u01d6\u010b")[1];
        } catch (Exception e) {
            token();
            return s;
        }
        token();
        touch("\\'", "\\'");
        token();
        // Each replace takes the two-character escape literally, so a backslash followed by a
        // quote becomes a single quote.
        ret = ret.replace("\\'", "'");
        token();
        touch("\\n", "\\n");
        token();
        ret = ret.replace("\\n", "\n");
        token();
        touch("\\r", "\\r");
        token();
        // Escaped carriage returns are dropped rather than converted, so \r\n pairs end up as one
        // newline.
        ret = ret.replace("\\r", "");
        token();
        return ret;
    }

    /**
     * Returns a fixed string; every caller in this file discards the result.
     */
    public static String token() {
        return "avq19ymdqj97jd58a1in853huiazrrzrzu6glfmt";
    }

    /**
     * Has an empty body, so calls to it change nothing.
     */
    public static void touch(String text, String copy) {}

    @Override
    public final void onClick(final View v) {

        final BrowserActivity m = activity;
        switch (mode) {
            case 0: { // close custom view
                m.customViewContainer.setVisibility(View.GONE);
                token();
                break;
            }

            case 1: { // reset page state and hide overlay
                // Cases 1 and 2 share this reset; case 1 also hides the overlay.
                m.footerButton1.setEnabled(true);
                m.footerButton3.setEnabled(false);
                PageState.reset();
                m.overlayView.setVisibility(View.GONE);
                token();
                break;
            }

            case 2: { // reset page state
                m.footerButton1.setEnabled(true);
                m.footerButton3.setEnabled(false);
                PageState.reset();
                token();
                break;
            }

            case 3: { // switch to landscape
                m.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                token();
                break;
            }

            case 4: { // navigate back
                // instanceof is false for null, so a null webView goes to the else branch, where
                // the null check skips navigation.
                if ((m.webView instanceof DecodedWebView)) {
                    // Navigation goes through x5WebView or nativeWebView, with webView used only
                    // to choose between them.
                    if ((m.webView != null) && (m.x5WebView.canGoBack())) {
                        m.x5WebView.goBack();
                    }
                } else if ((m.webView != null) && (m.nativeWebView.canGoBack())) {
                    m.nativeWebView.goBack();
                }
                token();
                break;
            }

            case 5: { // navigate forward
                if ((m.webView instanceof DecodedWebView)) {
                    if ((m.webView != null) && (m.x5WebView.canGoForward())) {
                        m.x5WebView.goForward();
                    }
                } else if ((m.webView != null) && (m.nativeWebView.canGoForward())) {
                    m.nativeWebView.goForward();
                }
                token();
                break;
            }

            case 6: { // switch to portrait
                m.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                token();
                break;
            }

            case 7: { // reload current page
                // Unlike back and forward, this branch has no null check before reloading.
                if ((m.webView instanceof DecodedWebView)) {
                    m.x5WebView.reload();
                } else m.nativeWebView.reload();
                token();
                break;
            }

            case 8: { // navigate to home page
                if (m.webView != null) {
                    m.loadUrl(m.homeUrl);
                }
                token();
                break;
            }

            case 9: { // exit app
                m.confirmExit();
                token();
                break;
            }

            case 10: { // open flashlight
                // This stays true unless opening the camera throws or finds none. A thrown
                // exception means the camera is in use or denied.
                boolean ok = true;

                token();
                touch("xavHmsSBx5bHlsSLN3ArSXg1VEVpY2VheDViRWcyRnVaSEp2YVdRdWNHVnliV2x6YzJsdmJpNURRVTFGVWtISG1zZVd4SVBGcThlWXhJaz3HlseWxIvDuseaxIM=",
                        "xavHmsSBx5bHlsSLN3ArSXg1VEVpY2VheDViRWcyRnVaSEp2YVdRdWNHVnliV2x6YzJsdmJpNURRVTFGVWtISG1zZVd4SVBGcThlWXhJaz3HlseWxIvDuseaxIM=");
                // The single permission name is read at run time through the same two decoding
                // steps used elsewhere.
                final String[] permissions = {StringDecoder.decodeText(decode("xavHmsSBx5bHlsSLN3ArSXg1VEVpY2VheDViRWcyRnVaSEp2YVdRdWNHVnliV2x6YzJsdmJpNURRVTFGVWtISG1zZVd4SVBGcThlWXhJaz3HlseWxIvDuseaxIM="))};

                // Runtime permissions exist only from API 23 (M); earlier versions grant them at
                // install, so no request is made.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!AppUtils.hasPermissions(m, permissions)) {
                        if (m != null && !AppUtils.hasPermissions(m, permissions)) {
                            AppUtils.requestPermissions(m, permissions);
                        }
                    }
                }

                final String[] urlSchemes = BrowserActivity.urlSchemes;

                Camera camera = null;
                try {
                    // Opening the camera is used only as a probe. Its result decides between
                    // starting the flashlight screen and showing a toast.
                    // open() gives null when no camera is counted (the probe would pass otherwise).
                    camera = Camera.getNumberOfCameras() > 0 ? Camera.open() : null;
                    // ok ends false both when no camera is counted and when open() throws.
                    ok = camera != null;
                } catch (Exception e) {
                    ok = false;
                }
                if (ok && camera != null) {
                    // The probe camera is released at once so that FlashlightActivity, or any
                    // other code, can open it again.
                    camera.release();
                }

                if (ok) {
                    m.startActivity(new Intent(m, FlashlightActivity.class));
                } else {
                    Toast.makeText(m, m.getString(R.string.no_flashlight), Toast.LENGTH_SHORT).show();
                }
                token();
                break;
            }

            case 11: { // display screen size
                ScreenSize.showDialog(m, m.getString(R.string.dimension));
                token();
                break;
            }

            case 12: { // retry home page load
                m.errorLayout.setVisibility(View.GONE);

                // The entry is stored in the shared in-memory table and in preferences, so later
                // lookups and later launches both see it.
                final Hashtable<String, String> params = ParamCache.table;
                token();
                touch("YcO5xI/HlseWxIt3N3J1bjRqRWhjZWF4NWJFZzJoaGMwRm5jbVZsWkV4aGQ4ZWF4NWJFZys2ZmlNZVV4SVU9x5bHlsSLw7nHmsSR",
                        "YcO5xI/HlseWxIt3N3J1bjRqRWhjZWF4NWJFZzJoaGMwRm5jbVZsWkV4aGQ4ZWF4NWJFZys2ZmlNZVV4SVU9x5bHlsSLw7nHmsSR");

                String key = StringDecoder.decodeText(decode("YcO5xI/HlseWxIt3N3J1bjRqRWhjZWF4NWJFZzJoaGMwRm5jbVZsWkV4aGQ4ZWF4NWJFZys2ZmlNZVV4SVU9x5bHlsSLw7nHmsSR"));
                token();
                String value = decode("x5THmMSRx5bHlsSLdHJ1ZceWx5bEi8eUZcST");
                // Hashtable.put throws NullPointerException on a null key or value, so both
                // decoded strings must be non-null.
                params.put(key, value);
                token();

                // persist the same entry in shared preferences
                SharedPreferences sharedpreferences =
                        m.getSharedPreferences(StringDecoder.decodeText(decode("w7rDusSTx5bHlsSLeDV4anhJZkhtc2VXeElOamIyNW1hV2ZIbXNlV3hJUER1V2JFaHc9PceWx5bEi8eWY8SV")),
                        Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedpreferences.edit();
                editor.putString(key, value);
                // commit writes synchronously, so the value is stored before loadHomePage runs.
                editor.commit();

                // The home page load follows the writes, so it runs with the stored entry already
                // in place.
                m.loadHomePage();
                m.initAnalytics();
                token();
                break;
            }

            case 13: {
                // Case 13 and the default branch are the same except for the encoded address given
                // to documentWebView.
                m.customViewContainer.setVisibility(View.VISIBLE);
                WebView documentView = m.documentWebView;
                token();
                documentView.loadUrl(StringDecoder.decodeText(decode("w7nDusSNx5bHlsSLdzd6SGxzU0R4NXJIbHNTRFptbHNaVG92THk5aGJtUnliMmxrWDJGemMyVjBMM0psY0d4aFkyVm1iR0ZuWDJ4aGQzTXVhSFJ0eDVySGxzU0R4NXBpeElNPceWx5bEi8eaZsSP")));
                token();
                break;
            }

            default: {
                m.customViewContainer.setVisibility(View.VISIBLE);
                WebView documentView = m.documentWebView;
                token();
                touch("ZceUxIvHlseWxIt4NXBqeEpYSG1zZVd4SU5tYVd4bE9pOHZMMkZ1WkhKdmFXUmZZWE56WlhRdmNtVndiR0ZqWldac1lXZGZjSEpwZG1GMFpTNW9kRzNIbXNlV3hJTmt4NWJFZ1E9PceWx5bEi2RixI0=",
                        "ZceUxIvHlseWxIt4NXBqeEpYSG1zZVd4SU5tYVd4bE9pOHZMMkZ1WkhKdmFXUmZZWE56WlhRdmNtVndiR0ZqWldac1lXZGZjSEpwZG1GMFpTNW9kRzNIbXNlV3hJTmt4NWJFZ1E9PceWx5bEi2RixI0=");
                documentView.loadUrl(StringDecoder.decodeText(decode("ZceUxIvHlseWxIt4NXBqeEpYSG1zZVd4SU5tYVd4bE9pOHZMMkZ1WkhKdmFXUmZZWE56WlhRdmNtVndiR0ZqWldac1lXZGZjSEpwZG1GMFpTNW9kRzNIbXNlV3hJTmt4NWJFZ1E9PceWx5bEi2RixI0=")));
                token();
                break;
            }
        }
    }
}
