/*
 * A ColorDrawable whose draw paints only while animating is set.
 */
package drawable;

import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;

/**
 * A colour drawn only while animating.
 */
public final class AnimatedStateDrawable extends ColorDrawable {

    public boolean animating;

    public AnimatedStateDrawable(int color) {
        super(color);
    }

    public void setAnimating(boolean animating) {
        this.animating = animating;
    }

    @Override
    public void draw(Canvas canvas) {
        // animating starts false, so a new drawable paints nothing until setAnimating(true).
        if (animating) {
            super.draw(canvas);
        }
    }
}
