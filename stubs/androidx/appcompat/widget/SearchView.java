// Stand-in for androidx.appcompat.widget.SearchView, with the members TextChangeWatcher and
// FocusListener read: h the query, ㅞker the query field, ㄲker the voice button and ㄲker(boolean)
// the submit-button update, ㅣker the go button, g voice enabled, ㅎker iconified, ㅡker() and
// ㄱker() the close-button and submit-area updates.
package androidx.appcompat.widget;

import android.content.Context;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;

public class SearchView extends LinearLayout {

    public CharSequence h;

    public final AutoCompleteTextView ㅞker;

    public final View ㄲker;

    public final View ㅣker;

    public boolean g;

    public boolean ㅎker;

    public View.OnFocusChangeListener mOnQueryTextFocusChangeListener;

    public SearchView(Context context) {
        super(context);
        ㅞker = new AutoCompleteTextView(context);
        ㄲker = new View(context);
        ㅣker = new View(context);
        addView(ㅞker);
        addView(ㅣker);
        addView(ㄲker);
    }

    // The go button shows while there is text.
    public void ㄲker(boolean hasText) {
        ㅣker.setVisibility(hasText ? View.VISIBLE : View.GONE);
    }

    // The stand-in has no close button.
    public void ㅡker() {
    }

    // The stand-in has no separate submit area.
    public void ㄱker() {
    }
}
