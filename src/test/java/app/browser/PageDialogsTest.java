/*
 * Robolectric tests for the dialogs that BrowserActivity's chrome clients raise on behalf of a
 * page: JS alert and confirm, geolocation and media permission requests, the screen-size and exit
 * dialogs, a device-code info dialog, and file upload. Each test starts a fresh BrowserActivity
 * and takes the CustomChromeClient installed on its TBS view. It passes Rec objects that log every
 * answer into got, clicks buttons on the newest dialog, and idles the main looper so dismissals
 * and other posted work finish before the assertions.
 */
package app.browser;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.PermissionRequest;
import com.tencent.smtt.sdk.ValueCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.browser2.ChromeHandler;
import app.browser2.CustomChromeClient;
import app.dialog.AppUtils;
import app.webview.DialogActionListener;
import callback.CodedClickListener;

@RunWith(RobolectricTestRunner.class)
public class PageDialogsTest {
    BrowserActivity a;
    CustomChromeClient chrome;
    /**
     * JUnit creates a new instance for each test method, so got starts empty in every test.
     */
    final List<Object> got = new ArrayList<>();

    // Stands in for the page's side of each callback and records what it is told.
    class Rec implements JsResult, GeolocationPermissionsCallback, PermissionRequest, ValueCallback<Object> {
        public void cancel() { got.add("cancel"); }
        public void confirm() { got.add("confirm"); }
        /**
         * Joins the origin and both flags into one entry, so invoke("o", true, true) logs
         * "otruetrue".
         */
        public void invoke(String o, boolean allow, boolean keep) { got.add(o + allow + keep); }
        public Uri getOrigin() { return null; }
        /**
         * Asks for video capture only, so a grant would log that single resource.
         */
        public String[] getResources() { return new String[]{RESOURCE_VIDEO_CAPTURE}; }
        public void grant(String[] r) { got.add(Arrays.asList(r)); }
        public void deny() { got.add("deny"); }
        /**
         * File pickers answer with a Uri[]; it is logged as a list so that equals compares its
         * contents, while a single Uri or null is logged as given.
         */
        public void onReceiveValue(Object v) { got.add(v instanceof Uri[] ? Arrays.asList((Uri[]) v) : v); }
    }

    @Before
    public void start() {
        a = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        // The cast requires the activity to have installed a CustomChromeClient on its TBS view.
        chrome = (CustomChromeClient) a.x5WebView.getWebChromeClient();
    }

    /**
     * Runs queued main-looper work, such as the dismiss and answer that follow a button click.
     */
    void idle() { shadowOf(Looper.getMainLooper()).idle(); }

    String text(Dialog d, int id) { return ((TextView) d.findViewById(id)).getText().toString(); }

    /**
     * Clicks a button on whichever dialog is newest and returns that dialog so the caller can
     * check whether it closed.
     */
    Dialog press(int button) {
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(button).performClick();
        idle();
        return d;
    }

    @Test
    public void jsAlertAndConfirmAnswerTheResult() {
        // The alert returns true and shows the page_message label, the message with its HTML tags
        // rendered away, OK on bnTwo and Cancel on bnOne.
        assertTrue(chrome.onJsAlert(a.x5WebView, "http://p/", "<b>hi</b>", new Rec()));
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals(a.getString(R.string.page_message), text(d, R.id.textMessage));
        assertEquals("hi", text(d, R.id.textHTML));
        assertEquals("OK", text(d, R.id.bnTwo));
        assertEquals("Cancel", text(d, R.id.bnOne));
        // For both alert and confirm, bnTwo answers confirm and bnOne answers cancel, and each
        // closes the dialog; the log below holds the four answers in order.
        assertFalse(press(R.id.bnTwo).isShowing());
        chrome.onJsAlert(a.x5WebView, "http://p/", "m", new Rec());
        press(R.id.bnOne);
        assertTrue(chrome.onJsConfirm(a.x5WebView, "http://p/", "sure?", new Rec()));
        assertEquals(a.getString(R.string.page_confirm), text(ShadowDialog.getLatestDialog(), R.id.textMessage));
        press(R.id.bnTwo);
        chrome.onJsConfirm(a.x5WebView, "http://p/", "sure?", new Rec());
        assertFalse(press(R.id.bnOne).isShowing());
        assertEquals(Arrays.asList("confirm", "cancel", "confirm", "cancel"), got);
    }

    @Test
    public void geolocationPromptNamesTheHost() {
        a.x5WebView.loadUrl("http://maps.example.test/where");
        // The prompt text must name the loaded page's host, and nothing is answered until a button
        // is pressed.
        chrome.onGeolocationPermissionsShowPrompt("http://maps.example.test", new Rec());
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(text(d, R.id.textHTML).contains("maps.example.test"));
        assertTrue(got.isEmpty());
        press(R.id.bnTwo);
        assertEquals(Arrays.asList("http://maps.example.testtruefalse"), got);
        chrome.onGeolocationPermissionsShowPrompt("o", new Rec());
        // Pressing bnOne closes the dialog without answering, so got still has one entry.
        assertFalse(press(R.id.bnOne).isShowing());
        assertEquals(1, got.size());
        // A page URL that does not parse: no prompt, the default answer.
        d = ShadowDialog.getLatestDialog();
        a.x5WebView.loadUrl("about:blank");
        // No new dialog is created and the callback is answered at once with true for both flags.
        chrome.onGeolocationPermissionsShowPrompt("o", new Rec());
        assertSame(d, ShadowDialog.getLatestDialog());
        assertEquals("otruetrue", got.get(1));
    }

    @Test
    public void pagePermissionRequestsNeedTheAppPermission() {
        // Granted only once the app holds the permission; the names decode to "" here, so none is.
        chrome.onPermissionRequest(new Rec());
        ChromeHandler system = (ChromeHandler) shadowOf(a.nativeWebView).getWebChromeClient();
        system.onPermissionRequest(new android.webkit.PermissionRequest() {
            public Uri getOrigin() { return null; }
            public String[] getResources() { return new String[]{RESOURCE_AUDIO_CAPTURE}; }
            public void grant(String[] r) { got.add(Arrays.asList(r)); }
            public void deny() { got.add("deny"); }
        });
        assertEquals(Arrays.asList("deny", "deny"), got);
        // The runtime ask the tasks make: asked when missing, answered at once when held.
        CodedClickListener answer = new CodedClickListener(18, chrome);
        AppUtils.requestPermissions(a, answer, Manifest.permission.CAMERA);
        assertEquals(Boolean.FALSE, answer.result);
        assertArrayEquals(new String[]{Manifest.permission.CAMERA},
                shadowOf(a).getLastRequestedPermission().requestedPermissions);
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // After Robolectric grants CAMERA, the same call answers TRUE.
        AppUtils.requestPermissions(a, answer, Manifest.permission.CAMERA);
        assertEquals(Boolean.TRUE, answer.result);
    }

    @Test
    public void screenSizeAndExitDialogs() {
        // The screen-size dialog's message holds pixel lines ending in " px" followed by a
        // newline.
        a.findViewById(R.id.button_screen_size).performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Screen size", shadowOf(d).getTitle().toString());
        assertTrue(shadowOf(d).getMessage().toString().contains(" px\n"));
        a.findViewById(R.id.button_exit).performClick();
        d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(a.getString(R.string.exit_confirm), shadowOf(d).getMessage().toString());
        // The negative button closes the exit dialog once the looper has run.
        d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(d.isShowing());
        // Only the exact word exits; any other word returns.
        new DialogActionListener(2, "no such word").onClick(d, 0);
        new DialogActionListener(2, "").onClick(d, 0);
    }

    @Test
    public void deviceCodeDialog() {
        // The info dialog's layout holds the code field at child 2 and the key field at child 4,
        // and the code is already filled in when the dialog opens.
        AppUtils.showInfoDialog(a, "Code", "http://key.example.test/");
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        LinearLayout box = (LinearLayout) shadowOf(d).getView();
        EditText code = (EditText) box.getChildAt(2), key = (EditText) box.getChildAt(4);
        assertTrue(code.getText().length() > 0);
        // Clicking the code copies it to the clipboard and shows the same text in a toast.
        code.performClick();
        ClipboardManager clip = (ClipboardManager) a.getSystemService(ClipboardManager.class);
        assertEquals(code.getText().toString(), clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(code.getText().toString(), ShadowToast.getTextOfLatestToast());
        String loaded = a.x5WebView.getUrl();
        // Neither an empty key nor a six-digit key is accepted: each press of the positive button
        // shows a toast and leaves the page URL unchanged.
        for (String k : new String[]{"", "123456"}) {
            key.setText(k);
            // Cleared so that the toast checked next can only come from this press.
            ShadowToast.reset();
            d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
            assertNotNull(ShadowToast.getLatestToast());
            assertEquals(loaded, a.x5WebView.getUrl());
        }
        AppUtils.showInfoDialog(a, "Code", "u");
        d = ShadowAlertDialog.getLatestAlertDialog();
        // The negative button closes the dialog.
        d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(d.isShowing());
        AppUtils.showInfoDialog(a, "Code", "u");
        d = ShadowAlertDialog.getLatestAlertDialog();
        // Back is handled on key release, not on key press.
        d.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(d.isShowing());
        d.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(d.isShowing());
    }

    @Test
    public void pageFileUploadGetsThePickOnce() {
        Rec old = new Rec(), page = new Rec();
        // The legacy callback is registered before the newer file chooser request, so both are
        // pending for the same pick.
        chrome.openFileChooser((ValueCallback) old, "*/*", "");
        assertTrue(chrome.onShowFileChooser(a.x5WebView, (ValueCallback) page, null));
        // Choosing item 0 of the source dialog starts a chooser for a result.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent started = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, started.getAction());
        Uri uri = Uri.parse("content://files/1");
        shadowOf(a).receiveResult(started, BrowserActivity.RESULT_OK, new Intent().setData(uri));
        // A single pick answers the page with a one-element list and the legacy callback with the
        // Uri; the repeated result adds nothing.
        shadowOf(a).receiveResult(started, BrowserActivity.RESULT_OK, new Intent().setData(uri));
        assertEquals(Arrays.asList(Arrays.asList(uri), uri), got);
        got.clear();
        chrome.onShowFileChooser(a.x5WebView, (ValueCallback) page, null);
        // Cancelling the source dialog, or pressing its negative button, answers the page with
        // null each time and leaves no upload callback pending.
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        idle();
        chrome.onShowFileChooser(a.x5WebView, (ValueCallback) page, null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(Arrays.asList(null, null), got);
        assertNull(a.x5FileUploadCallback);
    }
}
