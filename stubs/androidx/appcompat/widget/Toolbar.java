// Stand-in for androidx.appcompat.widget.Toolbar: mMenuView is its menu view.
package androidx.appcompat.widget;

import android.content.Context;
import android.widget.FrameLayout;

public class Toolbar extends FrameLayout {

    public ActionMenuView mMenuView;

    public Toolbar(Context context) {
        super(context);
    }
}
