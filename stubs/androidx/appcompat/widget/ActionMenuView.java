// Stand-in for androidx.appcompat.widget.ActionMenuView: ㅢker is its menu presenter.
package androidx.appcompat.widget;

import android.content.Context;
import android.widget.LinearLayout;

import widget.MenuPresenter;

public class ActionMenuView extends LinearLayout {

    public MenuPresenter ㅢker;

    public ActionMenuView(Context context) {
        super(context);
    }
}
