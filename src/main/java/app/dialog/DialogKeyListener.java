package app.dialog;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Key handling for a dialog, picked by kind. Kind 1: the back key closes the dialog.
 */
public final class DialogKeyListener implements DialogInterface.OnKeyListener {

    public final int kind;

    public DialogKeyListener(int kind) {
        this.kind = kind;
    }

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (kind == 1 && keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                dialog.dismiss();
            }
            return true;
        }
        return false;
    }
}
