/*
 * A Runnable with two roles, chosen by its constructor. The three-argument constructor (kind 0)
 * derives a short file name from a URL and shows a MessageDialog asking whether to download it;
 * the dialog's OK button is a DialogActionListener of kind 0 that holds this task. The no-argument
 * constructor (any other kind) expects activity, url and owner to be set afterwards to a
 * CallableTask, a TaskResult and a Handler; run invokes the call and posts the result to that
 * Handler. The fields are typed Object so the same slots serve both roles. Name building draws on
 * ScreenSize.urlCache and the ScreenSize suffix arrays.
 */
package app.webview;

import android.app.Activity;
import android.os.Handler;
import android.util.Base64;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import java.security.MessageDigest;
import java.util.HashMap;

import app.browser.BrowserActivity;
import app.browser.R;
import app.browser.StringDecoder;
import app.dialog.ScreenSize;
import app.tasks.TaskRunnable;

/**
 * Asks about a file name built from a URL (kind 0), or posts the result of a background call to a handler.
 */
public final class TitleLoaderTask implements Runnable
{
    public final int kind;
    /**
     * For kind 0 these hold the Activity that shows the dialog, the URL String and the
     * BrowserActivity. For other kinds they hold the CallableTask, the TaskResult and the Handler.
     * DialogActionListener later casts activity to BrowserActivity.
     */
    public Object activity;
    public Object url;
    public Object owner;

    /**
     * Leaves all three slots null; they must be filled before run, or the casts and calls there
     * throw NullPointerException.
     */
    public TitleLoaderTask()
    {
        this.kind = 1;
        
        noteFString();
    }
    
    public TitleLoaderTask(BrowserActivity browserActivity, Activity activity, String url)
    {
        this.kind = 0;
        this.owner = browserActivity;
        this.activity = activity;
        this.url = url;

        noteFString();
    }

    @Override
    public final void run()
    {
                Object result = null;
                switch(kind)
                {
                    case 0:
                        useGenerator();
                        break;

                    default:
                        try
                        {
                            // Any exception from call() becomes a null result, so a TaskRunnable
                            // is posted either way.
                            result = ((BackgroundTasks.CallableTask)activity).call();
                        }
                        catch (Exception ex)
                        {
                            result = null;
                        }

                        BackgroundTasks.TaskResult taskResult = (BackgroundTasks.TaskResult)this.url;
                        // The result goes to the TaskResult through a TaskRunnable of kind 11,
                        // delivered on the Handler's thread.
                        TaskRunnable resultTask = new TaskRunnable(taskResult, result, 11, false);
                        Handler handler = (Handler)owner;
                        handler.post(resultTask);
                        break;
                }


        noteFString();
    }


    private void useGenerator()
    {
        BrowserActivity browserActivity = (BrowserActivity) owner;
        // Without storage permission nothing is shown and the task ends silently.
        if (browserActivity.checkStoragePermission())
        {
            String url = (String) this.url;
            noteFString();
            // A decoded suffix that is tested before the ScreenSize arrays and wins over them.
            String firstSuffix = StringDecoder.decodeText(decodeString("x5THmsSHw7zHlMSHWThlVXhJWEhtc2VXeElNdVlYQnJ4NXJIbHNTRFk4V3J4SVU9w7zHlMSHw7lkxIk="));
            noteFString();
            noteSecondStr("/","/");
            String fname = url;

            // on any failure the full URL stays the name
            try
            {
                HashMap urlCache = ScreenSize.urlCache;
                // A cache hit takes the stored name and skips the building and the 30-character
                // cut, though the 40-character cut below still applies.
                if ((urlCache != null) && urlCache.containsKey(url))
                {
                    fname = (String) ScreenSize.urlCache.get(url);
                }
                else
                {
                    // If the URL has no '/', lastIndexOf returns -1 and substring throws; the
                    // exception is caught and the full URL stays the name.
                    String name = url.substring(url.lastIndexOf("/"));
                    final char[] HEX_CHARS = "0123456789abcdef".toCharArray();
                    final byte[] bytes = url.getBytes();

                    // MD5 of the URL as lower-case hex, null when not available
                    String key = null;
                    try
                    {
                        noteFString();
                        // If MD5 cannot be obtained, key stays null, and a name replaced below
                        // would become the text "null" followed by the suffix.
                        MessageDigest messageDigest = MessageDigest.getInstance("MD5");

                        messageDigest.update(bytes);
                        final byte[] digest = messageDigest.digest();

                        final int len = digest.length;
                        // Two hex characters per byte, so the 16-byte MD5 gives 32 characters. The
                        // byte is sign-extended to an int, and the 0x0f mask keeps one nibble:
                        // 0xA3 (-93) yields 'a' then '3'.
                        final char[] hexChars = new char[len << 1];
                        int index = 0;

                        for (int i = 0; i < len; i++)
                        {
                            final byte b = digest[i];
                            hexChars[index++] = HEX_CHARS[(b >>> 4) & 0x0f];
                            hexChars[index++] = HEX_CHARS[b & 0x0f];
                        }

                        key = new String(hexChars);
                    }
                    catch (Exception ex)
                    {
                    }

                    // Matching is case-insensitive, but positions taken from url are applied to
                    // lowercased text, so the name comes out in lower case.
                    String lowerUrl = url.toLowerCase();
                    boolean found = lowerUrl.contains(firstSuffix);

                    noteFString();
                    noteFString();
                    noteSecondStr("=","=");

                    boolean is_done = false;
                    if (found)
                    {
                        String tmp = lowerUrl.substring(0, lowerUrl.indexOf(firstSuffix)) + firstSuffix;
                        // If the URL's last '/' lies after the suffix, this index exceeds tmp's
                        // length and substring throws, so the full URL is kept.
                        tmp = tmp.substring(url.lastIndexOf("/"));
                        if (tmp.contains("=") || tmp.contains("&"))
                        {
                            tmp = key + firstSuffix;
                        }
                        is_done = true;
                        name = tmp;
                    }

                    if (!is_done)
                    {
                        // The order is firstSuffix, then the first 5 shortSuffixes, then the
                        // first 18 longSuffixes. The first hit wins. Shorter arrays throw and
                        // leave the full URL as the name.
                        for (int i = 0; i < 5; i++)
                        {
                            String suffix = ScreenSize.shortSuffixes[i];
                            if (lowerUrl.contains(suffix))
                            {
                                String tmp = lowerUrl.substring(0, lowerUrl.indexOf(suffix))
                                        + ScreenSize.shortSuffixes[i];

                                tmp = tmp.substring(url.lastIndexOf("/"));
                                if (tmp.contains("=") || tmp.contains("&"))
                                {
                                    tmp = key + suffix;
                                }
                                is_done = true;
                                name = tmp;
                                break;
                            }
                        }
                    }

                    if (!is_done)
                    {
                        // This loop does not set is_done, but nothing after it reads the flag.
                        for (int i = 0; i < 18; i++)
                        {
                            String suffix = ScreenSize.longSuffixes[i];
                            if (lowerUrl.contains(suffix))
                            {
                                String tmp = lowerUrl.substring(0, lowerUrl.indexOf(suffix))
                                        + ScreenSize.longSuffixes[i];

                                tmp = tmp.substring(url.lastIndexOf("/"));
                                if (tmp.contains("=") || tmp.contains("&"))
                                {
                                    tmp = key + suffix;
                                }

                                name = tmp;
                                break;
                            }
                        }
                    }


                    // Keeps the last 30 characters, so a 35-character name loses its first 5.
                    if (name.length() > 30)
                    {
                        name = name.substring(name.length() - 30, name.length());
                    }

                    noteFString();
                    noteSecondStr("","");
                    // Removes the leading '/' left by the cut, along with any other slashes.
                    fname = name.replace("/", "");
                }

            } catch (Exception ex)
            {
            }

            // Also applies to cached names and to the full-URL fallback; a 50-character name
            // becomes ".." plus its last 40 characters, 42 in all.
            if (fname.length() > 40)
            {
                noteFString();
                noteSecondStr("..","..");
                fname = ".." + fname.substring(fname.length() - 40);
            }

            final Activity activityRef = (Activity)activity;
            // Text, buttons and listeners are reset to null before the window is sized.
            MessageDialog messageDialog = new MessageDialog(activityRef, R.style.EvaluationDialog);
            messageDialog.width = 0;
            messageDialog.height = 300;
            messageDialog.messageText = null;
            messageDialog.htmlText = null;
            messageDialog.secondButtonText = null;
            messageDialog.firstButtonText = null;
            messageDialog.secondListener = null;
            messageDialog.firstListener = null;

            try
            {
                messageDialog.activity = activityRef;
                activityRef.getResources();
                Window window = messageDialog.getWindow();
                // A failure while sizing the window only shows an error; the dialog is still
                // filled in and shown below.
                int width = activityRef.getResources().getDimensionPixelSize(R.dimen.alertDialogWidth);
                int height = ViewGroup.LayoutParams.WRAP_CONTENT;
                messageDialog.width = width;
                messageDialog.height = height;

                WindowManager.LayoutParams wlp = window.getAttributes();
                wlp.width = width;
                wlp.height = height;
                window.setAttributes(wlp);
                messageDialog.setCanceledOnTouchOutside(true);
                messageDialog.setCancelable(true);
            }
            catch (Exception e)
            {
                MessageDialog.showError(activityRef, e.getLocalizedMessage());
            }

            messageDialog.messageText = browserActivity.getString(R.string.download_title);
            // Overrides the setCancelable(true) above, so the dialog can only be closed with its
            // buttons.
            messageDialog.setCancelable(false);
            // fname fills the format argument of the download_ask string.
            messageDialog.htmlText = String.format(activityRef.getString(R.string.download_ask), fname);
            String okText = activityRef.getString(R.string.ok);
            // The OK listener receives this task; its onClick reads url and activity, so activity
            // must be a BrowserActivity here.
            DialogActionListener okListener = new DialogActionListener(0, this);
            messageDialog.secondButtonText = okText;
            messageDialog.secondListener = okListener;
            String cancelText = activityRef.getString(R.string.cancel);
            DismissClickListener cancelListener = new DismissClickListener(2);
            messageDialog.firstButtonText = cancelText;
            messageDialog.firstListener = cancelListener;
            messageDialog.show();
        }
    }
    
    /**
     * Empty body; calls have no effect.
     */
    public static void noteSecondStr(String str1, String str2){/**/}
    public static String noteFString(){return "lglgdnk79nh2q6r7foxvvzjz80xbd8fxbsq";}
    
    // Base64-decodes the text and returns the part after the separator with its escapes resolved,
    // or the text itself when that fails.
    public static String decodeString(String theString)
    {
        String part;
        try
        {
            String decoded = new String(Base64.decode(theString, 0));
            noteFString();
            noteSecondStr("\u00fc\u01d4\u0107","\u00fc\u01d4\u0107");
            // The separator is specific to this class; a missing separator makes index 1 throw,
            // which is caught and returns the input unchanged.
            part = decoded.split("\u00fc\u01d4\u0107")[1];
        }
        catch(Exception e)
        {
            noteFString();
            return theString;
        }

        noteFString();
        noteFString();
        String str1 = part.replace("\\'", "'");
        noteFString();
        noteFString();
        noteSecondStr("\n","\n");
        str1 = str1.replace("\\n", "\n");
        noteFString();
        noteSecondStr("\\r","\\r");
        noteFString();
        str1 = str1.replace("\\r", "");
        noteFString();
        return str1;
    }

}
