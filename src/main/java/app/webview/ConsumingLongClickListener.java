/*
 * Long-click listener that reports every long click as handled, whatever its kind, so the view's
 * default long-press handling does not run.
 */
package app.webview;

import android.view.View;

public final class ConsumingLongClickListener implements View.OnLongClickListener {
    public final int kind;

    public ConsumingLongClickListener(int kind) {
        this.kind = kind;
    }

    @Override
    public final boolean onLongClick(View view) {
        switch (this.kind) {
            case 0:
                return true;
            default:
                return true;
        }
    }
}
