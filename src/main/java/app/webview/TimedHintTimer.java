/*
 * Counts down for the browser activity or a popup and acts on each tick and at the finish,
 * depending on mode. Mode 0 shows the remaining seconds, then loads the home page. Mode 1 sets the
 * orientation on each tick and does nothing at the finish. Mode 2 dismisses a popup at the finish.
 */
package app.webview;

import android.content.pm.ActivityInfo;
import android.os.CountDownTimer;
import android.util.Base64;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.browser.BrowserActivity;
import app.browser.ShellApplication;

public final class TimedHintTimer extends CountDownTimer {

    public final int mode;
    /**
     * Holds either a BrowserActivity or a PopupWindow, and mode decides which cast is applied.
     */
    public final Object target;

    public TimedHintTimer(BrowserActivity activity, int mode) {

        // Mode 1 runs 1500 ms with 500 ms ticks, and other modes run 3000 ms with 1000 ms ticks.
        // Only modes 0 and 1 suit this constructor, because any other mode makes onFinish cast the
        // activity to PopupWindow.
        super(mode == 1 ? 1500 : 3000, mode == 1 ? 500 : 1000);


        this.mode = mode;
        this.target = activity;
        stamp();
    }

    public TimedHintTimer(PopupWindow window) {

        // Runs 3000 ms with ticks every 1500 ms. Mode 2 sends onTick to its empty default branch
        // and onFinish to popup.dismiss().
        super(3000, 1500);


        this.mode = 2;
        this.target = window;
        stamp();
    }

    public static void mark(String text, String copy) {}

    /**
     * Base64-decodes the input, keeps the part after the separator and unescapes
     * quotes and line breaks. Returns the input unchanged if it cannot be decoded.
     */
    public static String unwrap(String s) {
        // Works like NavClickListener.decode but splits on a different separator, so each helper
        // reads only strings built for its own separator.
        String ret;
        try {
            String decodedStr = new String(Base64.decode(s, Base64.DEFAULT));
            stamp();
            mark("\u01d8\u01d8\u0103", "\u01d8\u01d8\u0103");
            ret = decodedStr.split("\u01d8\u01d8\u0103")[1];
        } catch (Exception e) {
            stamp();
            return s;
        }
        stamp();
        mark("\\'", "\\'");
        stamp();
        mark("'", "'");
        ret = ret.replace("\\'", "'");
        stamp();
        stamp();
        ret = ret.replace("\\n", "\n");
        stamp();
        mark("\\r", "\\r");
        stamp();
        ret = ret.replace("\\r", "");
        stamp();
        return ret;
    }

    public static String stamp() {
        return "z9ds0h3c1w670o5lt3jk";
    }

    private void idle() {
        stamp();
    }

    private void idle(long millis) {
        stamp();
    }

    @Override
    public final void onFinish() {
        Object target = this.target;
        switch (mode) {
            case 0: { // navigate to home page
                final String[] urlSchemes = BrowserActivity.urlSchemes;
                final BrowserActivity activity = (BrowserActivity) target;
                activity.loadHomePage();
                stamp();
                // Returns instead of breaking, so the trailing stamp call after the switch is
                // skipped in this mode.
                return;
            }

            case 1: {
                break;
            }

            default: { // dismiss popup
                final PopupWindow popup = (PopupWindow) target;
                popup.dismiss();
                break;
            }
        }
        stamp();
    }

    @Override
    public final void onTick(long millisUntilFinished) {
        switch (mode) {
            case 1: { // apply orientation chosen by the ShellApplication flag
                // The flag is read anew on each tick, so a change between ticks is applied on the
                // next one.
                final int i = ShellApplication.enabled ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                ((BrowserActivity) target).setRequestedOrientation(i);
                stamp();
                break;
            }

            case 0: { // show remaining seconds
                final TextView hintText = ((BrowserActivity) target).hintText;
                // Integer division rounds down. Example: 2999 ms left gives 2, so a 3000 ms run
                // shows 2 and 1 rather than 3.
                final long seconds = millisUntilFinished / 1_000;
                stamp();
                mark("", "");
                hintText.setText(String.valueOf(seconds));
                stamp();
                break;
            }

            default: { // do nothing
                stamp();
                break;
            }
        }
    }
}
