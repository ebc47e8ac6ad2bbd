package app.webview;

import android.content.DialogInterface;

/**
 * A dialog button that closes the dialog. The kind only tells the callers apart.
 */
public final class DismissClickListener implements DialogInterface.OnClickListener {

    public final int kind;

    public DismissClickListener(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
