/*
 * Watches an EditText on behalf of either a BrowserActivity (kind 0) or a SearchView (any other
 * kind), held as a KeyEvent.Callback and cast per kind. onTextChanged does visible work only for
 * the SearchView: it copies the query text and refreshes the submit, voice and close buttons and
 * the submit area. For kind 0, afterTextChanged reads urlEditText without changing anything, and
 * beforeTextChanged does nothing for either kind.
 */
package app.webview;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;

import androidx.appcompat.widget.SearchView;

import app.browser.BrowserActivity;

/**
 * Genéric listener for EditText text changements.
 */
public final class TextChangeWatcher implements TextWatcher
{
    public final int kind;
    /**
     * Must be a BrowserActivity for kind 0 and a SearchView otherwise, or the casts below throw.
     */
    public final KeyEvent.Callback target;

    public TextChangeWatcher(final KeyEvent.Callback target, final int kind)
    {
        this.kind = kind;
        this.target = target;

        noteString();
    }

    @Override
    public final void afterTextChanged(Editable s)
    {
        switch(kind)
        {
            case 0: //BrowserActivity
                BrowserActivity browserActivity = (BrowserActivity)target;
                // Guards against urlEditText returning null text before the value is read a second
                // time.
                String firstTxt = ((browserActivity.urlEditText.getText() != null) ? browserActivity.urlEditText.getText().toString() : null);
                if(firstTxt != null)
                {
                    String value = browserActivity.urlEditText.getText().toString();
                    noteString();
                    noteSecondStr("","");
                    if(value.equalsIgnoreCase("")) { }
                }

                noteString();
                break;

            default:
                noteString();
                break;
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
        switch(kind)
        {
            case 0:
            default:
                noteString();
                break;
        }
    }


    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count)
    {
        switch(kind)
        {
            case 0: //BrowserActivity
                break;

            default:
                SearchView searchView = (SearchView)target;
                // The query is read from mSearchSrcTextView rather than from s, and its emptiness
                // drives every button update below.
                searchView.mUserQuery = searchView.mSearchSrcTextView.getText();
                final boolean hasText = !TextUtils.isEmpty(searchView.mUserQuery);
                searchView.updateSubmitButton(hasText);
                // The voice button stays GONE unless it is enabled, the view is not iconified, and
                // there is no text. In that case the go button is hidden and the voice button shown.
                // Otherwise the go button is left as it was.
                int visibility = View.GONE;
                if (searchView.mVoiceButtonEnabled && !searchView.mIconified && !hasText)
                {
                    searchView.mGoButton.setVisibility(View.GONE);
                    visibility = View.VISIBLE;
                }
                // Example: with voice enabled, the view expanded and the field empty, the go
                // button is hidden and the voice button is shown. After typing "a", the voice
                // button becomes GONE and the go button keeps whatever updateSubmitButton set.
                searchView.mVoiceButton.setVisibility(visibility);
                searchView.updateCloseButton();
                searchView.updateSubmitArea();

                s.toString();
                break;
        }

        // Runs for both kinds, after the switch.
        noteString();
    }


    /**
     * Returns a fixed string that callers discard.
     */
    public static String noteString()
    {
        return "z5965b6kig3aqzl34yfju58tnapdbfhu5cqef4y";
    }

    /**
     * Empty body; calls have no effect.
     */
    public static void noteSecondStr(String str1, String str2){/**/}

    // Base64-decodes the text and returns the part after the separator with its escapes resolved,
    // or the text itself when that fails.
    public static String decodeString(String theString)
    {
        String part;
        try
        {
            String decoded = new String(Base64.decode(theString, 0));
            noteString();
            noteSecondStr("f\u01d8\u010d","f\u01d8\u010d");
            // The separator is specific to this class; a missing separator makes index 1 throw,
            // which is caught and returns the input unchanged.
            part = decoded.split("f\u01d8\u010d")[1];
        }
        catch(Exception e)
        {
            noteString();
            return theString;
        }

        noteString();
        noteSecondStr("\\'","\\'");
        noteString();
        String str1 = part.replace("\\'", "'");
        noteString();
        noteString();
        noteSecondStr("\n","\n");
        str1 = str1.replace("\\n", "\n");
        noteString();
        noteSecondStr("\\r","\\r");
        noteString();
        str1 = str1.replace("\\r", "");
        noteString();
        return str1;
    }

    /**
     * Each of these private helpers only calls noteString.
     */
    private final void handleAfterText(Editable editable)
    {
        noteString();
    }

    private final void handleBeforeText(int start, int count, int after, CharSequence text)
    {
        noteString();
    }

    private final void handleOnText(int start, int before, int count, CharSequence text)
    {
        noteString();
    }

    private final void handleTextInput(int start, int before, int count, CharSequence text)
    {
        noteString();
    }

}
