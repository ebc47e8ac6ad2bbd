/*
 * Callers fill the public params field with a context, title, message and two buttons, then call
 * create, which reads each of those values at that moment into a new AlertDialog; later edits to
 * params reach only dialogs created afterwards.
 */
package alert;

import android.app.AlertDialog;
import android.content.Context;

import dialogs.DialogParams;

/**
 * Builds an AlertDialog from the DialogParams its callers fill in.
 */
public final class DialogBuilder {

    public final DialogParams params;

    public DialogBuilder(Context context) {
        this.params = new DialogParams(context);
    }

    public AlertDialog create() {
        DialogParams p = params;
        return new AlertDialog.Builder(p.context)
                .setTitle(p.title)
                .setMessage(p.message)
                .setPositiveButton(p.positiveText, p.positiveListener)
                .setNegativeButton(p.negativeText, p.negativeListener)
                .create();
    }
}
