package widget;

import android.content.Context;
import android.util.AttributeSet;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

/**
 * The pull-to-refresh layout around the web view; it posts the follow-up of a refresh.
 */
public class Scheduler extends PtrClassicFrameLayout {

    public Scheduler(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
