/*
 * Reacts to a dialog button press in one of three ways, chosen by kind at construction. Kind 0
 * takes a TitleLoaderTask and wires the BrowserActivity overlay and footer buttons to its URL.
 * Kind 1 opens the File held by a TaskRunnable in another app's activity. Any other kind compares
 * a String payload with a decoded constant and ends the process on a match. Encoded strings are
 * recovered by decodeString, followed by StringDecoder.decodeText where a second stage is needed.
 * Kinds 0 and 1 dismiss the dialog themselves, the default kind does not.
 */
package app.webview;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Base64;
import android.view.View;

import androidx.core.content.FileProvider;

import java.io.File;

import app.browser.BrowserActivity;
import app.browser.StringDecoder;
import app.media.AppDefaults;
import app.tasks.TaskRunnable;

/**
 * Generic listener for dialog button clicks.
 */
public final class DialogActionListener implements DialogInterface.OnClickListener
{
    /**
     * The type of payload depends on kind. Kind 0 needs a TitleLoaderTask. Kind 1 needs a
     * TaskRunnable whose payload is a Context and whose target is a File. Any other kind needs a
     * String.
     */
    public final int kind;
    /**
     * Cast in onClick to the type its kind requires, so a wrong type raises ClassCastException
     * only when the button is pressed, not at construction.
     */
    public final Object payload;


    public DialogActionListener(final int kind, final Object payload)
    {
        this.kind = kind;
        this.payload = payload;

        noteTag();
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        switch(kind)
        {
            case 0: //TitleLoaderTask (displays the dialog)
                // The task's url and activity fields are typed Object; for this branch they must
                // hold a String and a BrowserActivity.
                TitleLoaderTask titleLoaderTask = (TitleLoaderTask)payload;
                String loader = (String)titleLoaderTask.url;
                BrowserActivity browserActivity = (BrowserActivity)titleLoaderTask.activity;

                // init the overlay view
                browserActivity.overlayView.setVisibility(View.VISIBLE);
                // performClick fires the freshly installed URL listener at once, so its action
                // runs now instead of waiting for a tap; the other two footer buttons only get
                // listeners.
                browserActivity.footerButton1.setOnClickListener(new UrlClickListener(browserActivity, loader, 0));
                browserActivity.footerButton1.performClick();
                browserActivity.footerButton2.setOnClickListener(new NavClickListener(browserActivity, 1));
                browserActivity.footerButton3.setOnClickListener(new NavClickListener(browserActivity, 2));

                dialog.dismiss();
                noteTag();
                break;
            
            case 1: // hands the file of the payload to an activity
                // The task's payload must be a Context (an Activity if the catch block runs) and
                // its target the File to open.
                TaskRunnable openTask = (TaskRunnable)payload;
                dialog.dismiss();
                try
                {
                    noteTag();
                    // The intent action is stored encoded and passes through both decoding stages
                    // before use.
                    String action = "x5xhxJXun4jHnMSReDViRHVzU054NXJIbHNTRFlXNWtjbTlwWkM1cGJuUmxiblF1WVdOMGFXOXVMbFpKUlZmSG1zZVd4SU5odzduRWp3PT3un4jHnMSRw7rHmMSB";
                    action = StringDecoder.decodeText(decodeString(action));
                    Intent intent = new Intent(action);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                    {
                        String key = "x5jun4jEg+6fiMecxJF3N3BoeEkvSG1zZVd4SU11Wm1sc1pWQnliM1pwWkdWeXg1ckhsc1NEdzd6SG1NU1Lun4jHnMSRw7xkxIM=";
                        String packageName = ((Context)openTask.payload).getPackageName();
                        noteTag();
                        noteSecondStr(key, key);
                        // The provider authority is the package name followed by the decoded
                        // suffix; getUriForFile throws IllegalArgumentException unless it names a
                        // declared FileProvider that covers the file.
                        key = decodeString(key);
                        key = packageName + StringDecoder.decodeText(key);
                        Uri uri = FileProvider.getUriForFile((Context)openTask.payload, key, (File)openTask.target);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // Without the read grant the receiving app could not open the content URI.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent.setDataAndType(uri, AppDefaults.mimeType((File)openTask.target));
                    }
                    else
                    {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setDataAndType(Uri.fromFile((File)openTask.target), AppDefaults.mimeType((File)openTask.target));
                    }
                    ((Context)openTask.payload).startActivity(intent);
                }
                catch (ActivityNotFoundException e)
                {
                    // When no activity handles the intent, the exception text is posted to the UI
                    // thread in a TaskRunnable of kind 9.
                    Activity activity = (Activity)(Context)openTask.payload;
                    String message = e.toString();
                    int state = AppDefaults.state;
                    activity.runOnUiThread(new TaskRunnable(activity, message, 9, false));
                }

                noteTag();
                break;

            default:
                String msg = (String)payload;
                noteTag();
                String key = "ZcecxJPun4jHnMSRdHJ1Ze6fiMecxJFhx5jEkw==";
                noteSecondStr(key, key);
                key = decodeString(key);
                // Only an exact match with the decoded constant ends the process via
                // System.exit(0); any other message just returns, and a null payload throws
                // NullPointerException here.
                if(msg.equals(key))
                {
                    System.exit(0);
                }

                noteTag();
                break;
        }
    }


    /**
     * Empty body: the arguments are ignored and nothing is recorded.
     */
    public static void noteSecondStr(String str1, String str2){/**/}
    
    /**
     * Returns a fixed string; every call in this class discards the result.
     */
    public static String noteTag(){return "zdx1a8fy5gog27uyshoqnyo7a75709gnwbcic443i1b3ssnyc";}

    // Base64-decodes the text and returns the part after the separator with its escapes resolved,
    // or the text itself when that fails.
    public static String decodeString(String theString)
    {
        // The text is Base64-decoded with the platform charset and split on the separator, keeping
        // only the second piece, so anything after a second separator is dropped. Invalid Base64
        // or a missing separator (index 1 out of range) is caught and returns the input unchanged.
        String part;
        try
        {
            String decoded = new String(Base64.decode(theString, 0));
            noteTag();
            part = decoded.split("\ue7c8\u01dc\u0111")[1];
        }
        catch(Exception e)
        {
            noteTag();
            return theString;
        }

        noteTag();
        noteSecondStr("\\'","\\'");
        noteTag();
        noteSecondStr("'","'");
        // Escapes are resolved in a fixed order: \' becomes a quote, \n becomes a newline, and \r
        // is removed. For example, the piece it\'s\r yields it's.
        String str1 = part.replace("\\'", "'");
        noteTag();
        noteTag();
        str1 = str1.replace("\\n", "\n");
        noteTag();
        noteTag();
        str1 = str1.replace("\\r", "");
        noteTag();
        return str1;
    }
	
}
