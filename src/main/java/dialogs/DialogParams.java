/*
 * Mutable settings holder: only the context is fixed, while the title, the message and both button
 * labels with their click listeners start null and are set later.
 */
package dialogs;

import android.content.Context;
import android.content.DialogInterface;

/**
 * What an alert.DialogBuilder puts into its dialog.
 */
public final class DialogParams {

    public final Context context;
    public CharSequence title;
    public CharSequence message;
    public CharSequence positiveText;
    public DialogInterface.OnClickListener positiveListener;
    public CharSequence negativeText;
    public DialogInterface.OnClickListener negativeListener;

    public DialogParams(Context context) {
        this.context = context;
    }
}
