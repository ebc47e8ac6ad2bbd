package scroll;

import android.view.View;
import android.widget.ListView;

/**
 * Auto-scrolls a ListView along its ramp; BackgroundTask kind 14 runs each frame.
 */
public final class AutoScroller {

    public final View target;

    public final ListView scrollTarget;

    public final ScrollRamp ramp;

    public boolean animating;

    public boolean needsReset;

    public boolean needsCancel;

    public AutoScroller(ListView list, ScrollRamp ramp) {
        this.target = list;
        this.scrollTarget = list;
        this.ramp = ramp;
    }

    /**
     * True while the list can still scroll the way the ramp's velocity points.
     */
    public boolean shouldAnimate() {
        int direction = (int) Math.signum(ramp.velocity);
        return direction != 0 && scrollTarget.canScrollList(direction);
    }
}
