package app.webview;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.EditText;

import app.browser.BrowserActivity;
import app.dialog.AppUtils;

/**
 * A click on a view of the browser screen, picked by kind. Kind 1: the view is an EditText whose
 * text is copied to the clipboard and shown in a toast. Other kinds do nothing on a click; they
 * only carry the activity (BackgroundTask kind 7 reads it).
 */
public final class ViewActionListener implements View.OnClickListener {

    public final BrowserActivity activity;
    public final View view;
    public final int kind;

    public ViewActionListener(BrowserActivity activity, View view, int kind) {
        this.activity = activity;
        this.view = view;
        this.kind = kind;
    }

    @Override
    public final void onClick(View v) {
        if (kind == 1) {
            String text = ((EditText) view).getText().toString();
            ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
            AppUtils.showToast(activity, text);
        }
    }
}
