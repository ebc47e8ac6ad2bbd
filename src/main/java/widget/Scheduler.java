package widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

/**
 * The pull-to-refresh layout around the web view; it posts the follow-up of a refresh.
 */
public class Scheduler extends PtrClassicFrameLayout {

    public Scheduler(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Puts the web view in use in place of the layout's placeholder, so that a pull checks and moves it.
    public void setContent(View content) {
        removeView(mContent);
        mContent = content;
        addView(content, new LayoutParams(-1, -1));
    }
}
