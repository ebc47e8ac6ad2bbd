/*
 * Drives pull-to-refresh for the BrowserActivity held by a WebMessageHandler. isAtTop lets the
 * gesture start only when the content cannot scroll further up. scheduleReload either reloads a
 * web view or, when its URL ends with a decoded suffix, loads homeUrl instead, and then posts a
 * BackgroundTask that carries this handler after one second. Kind 0 works on tBrowserWebView with
 * task kind 8; any other kind uses nativeWebView with task kind 9.
 */
package app.webview;

import android.util.Base64;
import android.view.View;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import app.browser.BrowserActivity;
import app.browser.StringDecoder;
import app.dialog.WebMessageHandler;
import refresh.RefreshHandler;
import app.task.BackgroundTask;
import widget.Scheduler;

/**
 * Pull-to-refresh handler.
 *
 */
public final class RefreshCheckHandler extends RefreshHandler
{
    public final int kind;
    /**
     * Its target must be a BrowserActivity, since every use casts it.
     */
    public final WebMessageHandler pageState;
    public final PtrClassicFrameLayout layout;

    /**
     * Constructs a pull-to-refresh handler.
     *
     * @param pageState the holder of the browser activity
     * @param layout the PtrClassicFrameLayout instance
     * @param kind which web view is reloaded
     */
    public RefreshCheckHandler(final WebMessageHandler pageState, final PtrClassicFrameLayout layout, final int kind)
    {
        this.kind = kind;
        this.pageState = pageState;
        this.layout = layout;

        noteFString();
    }

    @Override
    public final boolean isAtTop(View content)
    {
        switch(kind)
        {
            case 0:
                // canScrollVertically(-1) is true while there is content above, so the pull is
                // allowed only at the top; both kinds apply the same test.
                return !content.canScrollVertically(-1);
                
            default:
                return !content.canScrollVertically(-1);
        }
    }

    @Override
    public final void scheduleReload(final Scheduler scheduler)
    {
        switch(kind)
        {
            case 0:
                // Without a webContainer the reload is skipped, but the delayed task below is
                // still posted.
                if(((BrowserActivity)pageState.target).webContainer != null)
                {
                    String currentURL = ((BrowserActivity)pageState.target).tBrowserWebView.getUrl();
                    noteFString();
                    // The suffix is decoded again on every refresh; a URL ending with it sends the
                    // view to homeUrl rather than reloading the same page.
                    String homeSuffix = StringDecoder.decodeText(decodeString("xavHmMSRx5jFq8SNWVdURWk4ZWF4NWJFZzJadmFXTXVhSFJ0eDVySGxzU0RaV1BFalE9PceYxavEjceWx5rEkQ=="));
                    if (currentURL.endsWith(homeSuffix))
                    {
                        ((BrowserActivity) pageState.target).tBrowserWebView.loadUrl(((BrowserActivity) pageState.target).homeUrl);
                    }
                    else
                    {
                        ((BrowserActivity)pageState.target).tBrowserWebView.reload();
                    }
                }

                // Posted whether or not a reload happened, with a 1000 ms delay, handing this
                // handler to a BackgroundTask of kind 8.
                scheduler.postDelayed(new BackgroundTask(8, this), 1000);

                noteFString();
                break;

            default:
                if(((BrowserActivity)pageState.target).webContainer != null)
                {
                    String currentURL = ((BrowserActivity)pageState.target).nativeWebView.getUrl();
                    noteFString();
                    noteFirstStr("w7zHnMSPx5jFq8SNWmNXcnhJbkhtc2VXeElObWIybGpMbWgwYmNlYXg1YkVnMk5seElzPceYxavEjceax5TEjw==",
                            "w7zHnMSPx5jFq8SNWmNXcnhJbkhtc2VXeElObWIybGpMbWgwYmNlYXg1YkVnMk5seElzPceYxavEjceax5TEjw==");
                    String homeSuffix = StringDecoder.decodeText(decodeString("w7zHnMSPx5jFq8SNWmNXcnhJbkhtc2VXeElObWIybGpMbWgwYmNlYXg1YkVnMk5seElzPceYxavEjceax5TEjw=="));
                    if (currentURL.endsWith(homeSuffix))
                    {
                        ((BrowserActivity) pageState.target).nativeWebView.loadUrl(((BrowserActivity) pageState.target).homeUrl);
                    }
                    else
                    {
                        ((BrowserActivity)pageState.target).nativeWebView.reload();
                    }
                }

                // Same as the first branch, with task kind 9.
                scheduler.postDelayed(new BackgroundTask(9, this), 1000);

                noteFString();
                break;
        }

    }

    
    /**
     * Returns a fixed string that callers in this class discard.
     */
    public static String noteFString()
    {
        return "exu4qzhiyqpd8d1qn3frnfu72nsv0c3mxpynrwqxvu1qarhdx";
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
            noteFirstStr("\u01d8\u016b\u010d","\u01d8\u016b\u010d");
            // This separator differs from the one in the other classes' decodeString, so encoded
            // text only decodes with the decodeString of its own class; otherwise the input comes
            // back unchanged.
            part = decoded.split("\u01d8\u016b\u010d")[1];
        }
        catch(Exception e)
        {
            noteFString();
            return theString;
        }

        noteFString();
        noteFirstStr("\\'","\\'");
        noteFString();
        String str1 = part.replace("\\'", "'");
        noteFString();
        noteFString();
        noteFirstStr("\n","\n");
        str1 = str1.replace("\\n", "\n");
        noteFString();
        noteFirstStr("\\r","\\r");
        noteFString();
        str1 = str1.replace("\\r", "");
        noteFString();
        return str1;
    }

}
