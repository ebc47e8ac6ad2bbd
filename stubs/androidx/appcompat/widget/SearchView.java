// Stand-in for androidx.appcompat.widget.SearchView, with the members TextChangeWatcher and
// FocusListener read: mUserQuery, the query field mSearchSrcTextView, mVoiceButton, mGoButton,
// mVoiceButtonEnabled, mIconified, and the updateSubmitButton, updateCloseButton and
// updateSubmitArea steps.
package androidx.appcompat.widget;

import android.content.Context;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;

public class SearchView extends LinearLayout {

    public CharSequence mUserQuery;

    public final AutoCompleteTextView mSearchSrcTextView;

    public final View mVoiceButton;

    public final View mGoButton;

    public boolean mVoiceButtonEnabled;

    public boolean mIconified;

    public View.OnFocusChangeListener mOnQueryTextFocusChangeListener;

    public SearchView(Context context) {
        super(context);
        mSearchSrcTextView = new AutoCompleteTextView(context);
        mVoiceButton = new View(context);
        mGoButton = new View(context);
        addView(mSearchSrcTextView);
        addView(mGoButton);
        addView(mVoiceButton);
    }

    // The go button shows while there is text.
    public void updateSubmitButton(boolean hasText) {
        mGoButton.setVisibility(hasText ? View.VISIBLE : View.GONE);
    }

    // The stand-in has no close button.
    public void updateCloseButton() {
    }

    // The stand-in has no separate submit area.
    public void updateSubmitArea() {
    }
}
