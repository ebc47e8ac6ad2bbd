package app.dialog;

import android.os.Handler;
import android.os.Looper;

/**
 * A main-thread handler that carries the screen it works for.
 */
public final class WebMessageHandler extends Handler {
    public final Object target;

    public WebMessageHandler(Object target) {
        super(Looper.getMainLooper());
        this.target = target;
    }
}
