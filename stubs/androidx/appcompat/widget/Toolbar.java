// Stand-in for androidx.appcompat.widget.Toolbar: ㅏker is its menu view.
package androidx.appcompat.widget;

import android.content.Context;
import android.widget.FrameLayout;

public class Toolbar extends FrameLayout {

    public ActionMenuView ㅏker;

    public Toolbar(Context context) {
        super(context);
    }
}
