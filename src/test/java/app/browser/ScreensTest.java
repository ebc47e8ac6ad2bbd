/*
 * Robolectric tests for BrowserActivity's full-screen video view, the JsBridge object placed on
 * the system WebView inside a TBS WebView, MainWebActivity's file chooser and how its
 * onActivityResult answers, and BrowserActivity2's page, bridge download and configuration change.
 * Rec records hidden custom views and picked files into got. reset restores the static flags in
 * AppConfig and ShellApplication after each test so that one test's settings do not carry into
 * another. Timed behaviour is driven by advancing the main looper's clock.
 */
package app.browser;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import analytics.Analytics;
import app.browser2.CustomChromeClient;
import app.browser2.JsBridge;
import app.config.AppConfig;
import app.webview.FileChooserClient;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    final List<Object> got = new ArrayList<>();

    class Rec implements IX5WebChromeClient.CustomViewCallback, ValueCallback<Uri[]> {
        /**
         * Logs itself, so the tests can see which callback was told to hide and in what order.
         */
        public void onCustomViewHidden() { got.add(this); }
        /**
         * A null pick stays null; otherwise the array becomes a list so that equals compares its
         * contents.
         */
        public void onReceiveValue(Uri[] v) { got.add(v == null ? null : Arrays.asList(v)); }
    }

    @After
    public void reset() {
        AppConfig.blockCustomView = false;
        ShellApplication.enabled = false;
        ShellApplication.ready = false;
    }

    /**
     * Advances the main looper's clock by ms and runs every task that becomes due.
     */
    static void idle(long ms) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms)); }

    // The one JS interface a screen put on the system view inside its TBS view.
    static Map.Entry<String, Object> bridge(WebView view) throws Exception {
        // Robolectric keeps added JS interfaces in a private field of the shadow of the system
        // WebView the TBS view wraps, so it is read by reflection; exactly one entry must exist.
        Field f = org.robolectric.shadows.ShadowWebView.class.getDeclaredField("javascriptInterfaces");
        f.setAccessible(true);
        Map<String, Object> all = (Map<String, Object>) f.get(shadowOf((android.webkit.WebView) view.getView()));
        assertEquals(1, all.size());
        return all.entrySet().iterator().next();
    }

    static boolean keepsScreenOn(Activity a) {
        // True while the window carries FLAG_KEEP_SCREEN_ON.
        return (a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
    }

    @Test
    public void fullScreenVideo() {
        BrowserActivity a = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        CustomChromeClient chrome = (CustomChromeClient) a.x5WebView.getWebChromeClient();
        // The loading view is created once and the same view is returned on later calls.
        View loading = chrome.getVideoLoadingProgressView();
        assertNotNull(loading);
        assertSame(loading, chrome.getVideoLoadingProgressView());
        // The event count before the show gives the index the new analytics event must take.
        int events = Analytics.getInstance().events.size();
        View video = new View(a), second = new View(a);
        Rec first = new Rec(), other = new Rec();
        // Showing attaches the video to the decor view, hides the TBS view, logs one event with id
        // 332341, keeps the screen on and shows the menu popup.
        chrome.onShowCustomView(video, first);
        assertSame(a.getWindow().getDecorView(), video.getParent());
        assertEquals(View.GONE, a.x5WebView.getVisibility());
        assertEquals(332341, Analytics.getInstance().events.get(events).id);
        assertTrue(keepsScreenOn(a));
        assertTrue(a.menuPopup.isShowing());
        // By 3100 ms of looper time the popup has hidden itself.
        idle(3100);
        assertFalse(a.menuPopup.isShowing());
        // A second view while one shows is hidden at once.
        chrome.onShowCustomView(second, other);
        assertEquals(Arrays.asList(other), got);
        assertNull(second.getParent());
        // Hiding detaches the first video, tells its callback after the rejected one, shows the
        // page again and clears the keep-screen-on flag.
        chrome.onHideCustomView();
        assertNull(video.getParent());
        assertEquals(Arrays.asList(other, first), got);
        assertEquals(View.VISIBLE, a.x5WebView.getVisibility());
        assertFalse(keepsScreenOn(a));
        assertEquals(0, a.getRequestedOrientation()); // orientationValue "" matches the coded value: landscape
        // Blocked by the setting: hidden at once, the page stays.
        AppConfig.blockCustomView = true;
        got.clear();
        // The callback is told to hide before anything is attached.
        chrome.onShowCustomView(video, first);
        assertEquals(Arrays.asList(first), got);
        assertNull(video.getParent());
        assertEquals(View.VISIBLE, a.x5WebView.getVisibility());
    }

    @Test
    public void jsBridgeGetSourceKeepsTheFlagForOtherValues() throws Exception {
        BrowserActivity a = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        JsBridge js = (JsBridge) bridge(a.x5WebView).getValue();
        // For either starting value of the flag, none of these sources may change
        // ShellApplication.enabled.
        for (boolean flag : new boolean[]{true, false}) {
            ShellApplication.enabled = flag;
            for (String src : new String[]{"other", "yes", "0"}) {
                js.getSource(src);
                assertEquals(flag, ShellApplication.enabled);
            }
        }
        // Only required to return without throwing for a data URL.
        js.openImage("data:image/png;base64,AA==");
    }

    @Test
    public void mainWebActivityFileChooser() {
        MainWebActivity a = Robolectric.buildActivity(MainWebActivity.class).setup().get();
        // The screen loads its bundled chooser page when it starts.
        assertEquals("file:///android_asset/webpage/fileChooser.html",
                shadowOf((android.webkit.WebView) a.webView.getView()).getLastLoadedUrl());
        FileChooserClient chooser = (FileChooserClient) a.webView.getWebChromeClient();
        Rec page = new Rec();
        // The request starts a chooser wrapping GET_CONTENT for openable files of any type.
        assertTrue(chooser.onShowFileChooser(a.webView, page, null));
        Intent started = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, started.getAction());
        Intent pick = started.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertTrue(pick.hasCategory(Intent.CATEGORY_OPENABLE));
        assertEquals("*/*", pick.getType());
        Uri uri = Uri.parse("content://files/2");
        // A result with request code 5 leaves the callback pending; the results with code 0 below
        // are the ones answered.
        a.onActivityResult(5, Activity.RESULT_OK, new Intent().setData(uri));
        assertSame(page, a.filePathCallback);
        // A cancel answers null, and the next pick is answered.
        a.onActivityResult(0, Activity.RESULT_CANCELED, null);
        assertNull(a.filePathCallback);
        chooser.onShowFileChooser(a.webView, page, null);
        // Across these two deliveries the page is answered once, so got holds the cancel's null
        // and then the picked uri as a list.
        shadowOf(a).receiveResult(started, Activity.RESULT_OK, new Intent().setData(uri));
        a.onActivityResult(0, Activity.RESULT_OK, new Intent().setData(uri));
        assertEquals(Arrays.asList(null, Arrays.asList(uri)), got);
        assertNull(a.filePathCallback);
        // No data: the page gets one null entry.
        chooser.onShowFileChooser(a.webView, page, null);
        a.onActivityResult(0, Activity.RESULT_OK, null);
        assertEquals(Arrays.asList((Object) null), got.get(2));
        // The legacy path gets the one file, or null on a cancel.
        List<Uri> legacy = new ArrayList<>();
        // Each openFileChooser call sets a fresh legacy callback, answered by the next result.
        chooser.openFileChooser(legacy::add, "*/*", "");
        a.onActivityResult(0, Activity.RESULT_OK, new Intent().setData(uri));
        chooser.openFileChooser(legacy::add, "*/*", "");
        a.onActivityResult(0, Activity.RESULT_CANCELED, null);
        assertEquals(Arrays.asList(uri, null), legacy);
    }

    // Its page's scripts reach the bridge, whose down() saves there as on BrowserActivity; a turn keeps the screen.
    @Test
    public void browserActivity2LoadsItsPageWithTheBridge() throws Exception {
        // Built through a controller so a configuration change can later be applied to this same
        // instance.
        ActivityController<BrowserActivity2> controller = Robolectric.buildActivity(BrowserActivity2.class).setup();
        BrowserActivity2 a = controller.get();
        android.webkit.WebView inner = (android.webkit.WebView) a.webView.getView();
        assertEquals("file:///android_asset/webpage/fullscreenVideo.html", shadowOf(inner).getLastLoadedUrl());
        assertTrue(inner.getSettings().getJavaScriptEnabled());
        Map.Entry<String, Object> js = bridge(a.webView);
        assertTrue(js.getKey().length() > 0);
        // With write storage granted, down() writes the decoded data to the given name plus ".gif"
        // in the working directory and toasts that name; the file is deleted even if a check
        // fails.
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File f = new File("dl_b2.img.gif");
        try {
            ((JsBridge) js.getValue()).down("data:image/gif;base64,R0lGODlh", "dl_b2.img");
            // The save completes through posted work, so the looper runs before the file is read.
            idle(0);
            assertEquals("GIF89a", new String(Files.readAllBytes(f.toPath())));
            assertEquals("Saved to dl_b2.img.gif", ShadowToast.getTextOfLatestToast());
        } finally {
            f.delete();
        }
        // A landscape change keeps the same activity and does not reload its page.
        Configuration land = new Configuration(a.getResources().getConfiguration());
        land.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(land);
        assertSame(a, controller.get());
        assertEquals(Configuration.ORIENTATION_LANDSCAPE, a.getResources().getConfiguration().orientation);
        assertEquals("file:///android_asset/webpage/fullscreenVideo.html", shadowOf(inner).getLastLoadedUrl());
    }
}
