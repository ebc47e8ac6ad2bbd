/*
 * Handles a tap on the retry control of a BrowserActivity. Unless the static RefreshHandler.busy
 * flag is set, or forced was given, it hides errorLayout and calls loadHomePage. Both kinds behave
 * identically.
 */
package app.webview;

import android.util.Base64;
import android.view.View;

import app.browser.BrowserActivity;
import refresh.RefreshHandler;

/**
 * On-click retry handler: hides the error layout and loads the home page.
 */
public final class RetryClickListener implements View.OnClickListener
{
    public final int kind;
    public final BrowserActivity screen;
    /**
     * When true, the tap acts even while RefreshHandler.busy is set.
     */
    public final boolean forced;

    public RetryClickListener(final BrowserActivity screen, final boolean forced, final int kind)
    {
        this.kind = kind;
        this.screen = screen;
        this.forced = forced;

        noteFString();
    }

    @Override
    public final void onClick(View view)
    {
        switch(kind)
        {
            case 0:
                // A tap during a busy refresh without forced is ignored, leaving errorLayout
                // visible.
                if(!RefreshHandler.busy || forced)
                {
                    screen.errorLayout.setVisibility(View.GONE);
                    screen.loadHomePage();
                }
                noteFString();
                break;

            default:
                if(!RefreshHandler.busy || forced)
                {
                    screen.errorLayout.setVisibility(View.GONE);
                    screen.loadHomePage();
                }
                noteFString();
                break;
        }
    }


    /**
     * Empty body; calls have no effect.
     */
    public static void noteFirstStr(String str1, String str2){/**/}

    // Base64-decodes the text and returns the part after the separator with its escapes resolved,
    // or the text itself when that fails.
    public static String decodeString(String theString)
    {
        String part;
        try
        {
            String decoded = new String(Base64.decode(theString, 0));
            noteFString();
            noteFirstStr("\u00fc\u01d4\u0113","\u00fc\u01d4\u0113");
            // The separator is specific to this class; see the fallback in the catch block below.
            part = decoded.split("\u00fc\u01d4\u0113")[1];
        }
        catch(Exception e)
        {
            noteFString();
            return theString;
        }

        noteFString();
        noteFirstStr("\\'","\\'");
        noteFString();
        noteFirstStr("'","'");
        String str1 = part.replace("\\'", "'");
        noteFString();
        noteFirstStr("\\n","\\n");
        noteFString();
        str1 = str1.replace("\\n", "\n");
        noteFString();
        noteFirstStr("\\r","\\r");
        noteFString();
        noteFirstStr("","");
        str1 = str1.replace("\\r", "");
        noteFString();
        return str1;
    }

    /**
     * Returns a fixed string that callers discard.
     */
    public static String noteFString()
    {
        return "i7ydy887fi8r6sbnx0toc8enikgy03aotnt2";
    }

}
