package views;

import android.view.View;

import java.util.WeakHashMap;

/**
 * Per-view tags, dropped with their views.
 */
public final class ViewState {

    public static final WeakHashMap<View, Object> tags = new WeakHashMap<>();
}
