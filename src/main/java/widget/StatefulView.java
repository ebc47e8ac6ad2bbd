package widget;

import android.content.Context;
import android.view.View;

/**
 * A view whose drawable-state refresh runs from a posted BackgroundTask 16.
 */
public class StatefulView extends View {

    /** The posted refresh not run yet; null once it ran. */
    public Runnable pendingRefresh;

    public StatefulView(Context context) {
        super(context);
    }

    @Override
    public void drawableStateChanged() {
        super.drawableStateChanged();
    }
}
