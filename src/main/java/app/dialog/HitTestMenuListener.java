/*
 * Runs the choice picked in the image long-press menu that WebViewLongClickListener builds: items
 * 0, 1 and 2 (save, copy, scan) start a new thread running ImageActionRunnable with the hit
 * result's extra string and the item index, keeping that work off the UI thread; item 3, cancel,
 * only closes the dialog, which is cancelled after every tap.
 */
package app.dialog;

import android.app.Activity;
import android.content.DialogInterface;

import com.tencent.smtt.sdk.WebView;

public final class HitTestMenuListener implements DialogInterface.OnClickListener {
    public final WebViewLongClickListener owner;
    public final WebView.HitTestResult hitTestResult;

    public HitTestMenuListener(WebViewLongClickListener owner, WebView.HitTestResult hitTestResult) {
        this.owner = owner;
        this.hitTestResult = hitTestResult;
    }

    @Override
    public final void onClick(DialogInterface dialog, int whichButton) {
        String extra = hitTestResult.getExtra();
        if (whichButton < 3) {
            Activity activity = owner.activity;
            Runnable runnable = new ImageActionRunnable(extra, activity, whichButton, 0);
            Thread thread = new Thread(runnable);
            thread.start();
        }
        dialog.cancel();
    }
}
