package app.browser2;

import android.content.DialogInterface;

import com.tencent.smtt.export.external.interfaces.JsResult;

/**
 * A button of the page's alert (kinds 0, 1) or confirm (kinds 2, 3) dialog: even kinds cancel the
 * JsResult, odd kinds confirm it.
 */
public final class JsResultListener implements DialogInterface.OnClickListener {
    public final JsResult result;
    public final int kind;

    public JsResultListener(JsResult result, int kind) {
        this.result = result;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (kind % 2 == 0) {
            result.cancel();
        } else {
            result.confirm();
        }
    }
}
