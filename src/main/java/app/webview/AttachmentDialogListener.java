package app.webview;

import android.content.DialogInterface;

import app.browser.BrowserActivity;

/**
 * A dialog button of the browser screen, picked by kind. Kind 4: cancel, which closes the dialog.
 */
public final class AttachmentDialogListener implements DialogInterface.OnClickListener {

    public final BrowserActivity activity;
    public final int kind;

    public AttachmentDialogListener(BrowserActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (kind == 4) {
            dialog.dismiss();
        }
    }
}
