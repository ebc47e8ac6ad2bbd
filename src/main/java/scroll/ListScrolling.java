/*
 * Scrolls a ListView's content by y pixels through ListView.scrollListBy.
 */
package scroll;

import android.widget.ListView;

public final class ListScrolling {

    public static void scrollBy(ListView list, int y) {
        list.scrollListBy(y);
    }
}
