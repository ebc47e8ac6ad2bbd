package widget;

import android.content.Context;
import android.view.View;
import android.widget.PopupMenu;

/**
 * Shows a toolbar's overflow menu as a popup at its anchor.
 */
public final class MenuPresenter {

    public final PopupMenu popup;

    public MenuPresenter(Context context, View anchor) {
        popup = new PopupMenu(context, anchor);
    }

    public void show() {
        popup.show();
    }
}
