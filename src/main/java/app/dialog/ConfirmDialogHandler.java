package app.dialog;

import android.content.DialogInterface;
import android.widget.EditText;

import app.browser.BrowserActivity;
import app.browser.StringDecoder;

/**
 * The OK button of the device-code dialog (AppUtils.showInfoDialog).
 */
public final class ConfirmDialogHandler implements DialogInterface.OnClickListener {

    public final EditText keyEdit;
    public final BrowserActivity activity;
    public final EditText deviceIdEdit;
    public final String url;

    public ConfirmDialogHandler(EditText keyEdit, BrowserActivity activity, EditText deviceIdEdit, String url) {
        this.keyEdit = keyEdit;
        this.activity = activity;
        this.deviceIdEdit = deviceIdEdit;
        this.url = url;
    }

    // Licence check stand-in: the rule that turns a device code into a key is not part of this
    // project, so no key is made or compared and every entry is refused with a toast.
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        AppUtils.showToast(activity, StringDecoder.decodeText(AppUtils.decodeText("")));
    }
}
