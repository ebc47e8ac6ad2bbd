/*
 * Drives BrowserActivity's download paths under Robolectric: the JavaScript bridge's down call for
 * data URLs, the download listener's confirmation dialog and its naming of files, and a real HTTP
 * fetch from a local server. Each test gets a fresh activity with write-storage permission
 * granted, calls into the bridge or listener, then idles the main looper so that posted toasts,
 * dialogs and started activities can be asserted. The data-URL test writes into the working
 * directory and deletes its file in a finally block.
 */
package app.browser;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.MessageDigest;

import app.browser2.JsBridge;
import app.dialog.AppUtils;
import app.dialog.ScreenSize;
import app.task.PageState;
import app.webview.MessageDialog;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {
    BrowserActivity a;
    /**
     * The platform WebView held by x5WebView; the bridge, the download listener and the shadow's
     * records are all read from it.
     */
    WebView inner;

    /**
     * Runs before every test, so no activity state carries over; permission is granted here
     * because the refusals test shows that without it the bridge does nothing.
     */
    @Before
    public void start() {
        a = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        inner = (WebView) a.x5WebView.getView();
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    void down(String url, String name) {
        ((JsBridge) shadowOf(inner).getJavascriptInterface("")).down(url, name);
        // Work the download posts to the main looper, such as toasts and the open dialog, only
        // runs here, so every assertion after down sees its results.
        shadowOf(getMainLooper()).idle();
    }

    // The toast helper, called off the main thread, hands the toast to the main thread.
    @Test
    public void toastFromAThreadWithNoLooper() throws Exception {
        // Clearing the cached toast makes the helper build a new one rather than reuse one made on
        // the main thread.
        AppUtils.toast = null;
        // The thread has no Looper, and creating a Toast there throws, so the toast can appear
        // only if the helper posts it to the main thread.
        Thread t = new Thread(() -> AppUtils.showToast(a, "off main"));
        t.start();
        // The timeout keeps a blocked helper from hanging the suite; isAlive then fails the test
        // instead.
        t.join(5000);
        assertFalse(t.isAlive());
        shadowOf(getMainLooper()).idle();
        assertEquals("off main", ShadowToast.getTextOfLatestToast());
    }

    // The folder prefix decodes to "": files land in the working directory. The pending suffix
    // decodes to "" too, so every name ends with it and gets the extension its content names.
    @Test
    public void bridgeDownSavesDataUrlAndOpensIt() throws Exception {
        // The expected name is the given name plus ".gif", the extension that goes with the data
        // URL's image/gif type.
        File f = new File("dl_test.img.gif");
        try {
            down("data:image/gif;base64,R0lGODlh", "dl_test.img");
            assertEquals("GIF89a", new String(Files.readAllBytes(f.toPath())));
            assertEquals("Saved to dl_test.img.gif", ShadowToast.getTextOfLatestToast());
            AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals("Saved to dl_test.img.gif. Open it?", shadowOf(d).getMessage());
            // Dropping the earlier started activities makes the next one read the open intent.
            shadowOf(a).clearNextStartedActivities(); // the request for the (hidden, "") permissions
            // In this dialog the negative button is the one that opens the saved file.
            d.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
            shadowOf(getMainLooper()).idle();
            Intent open = shadowOf(a).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, open.getAction());
            assertEquals("app.browser.fileProvider", open.getData().getAuthority());
            // The content URI carries the file's absolute path after the provider's own prefix, so
            // only the ending is compared.
            assertTrue(open.getData().getPath().endsWith(f.getAbsolutePath()));
            assertEquals("image/gif", open.getType());
            // What the opening app reads through the provider.
            try (java.io.InputStream in = a.getContentResolver().openInputStream(open.getData())) {
                assertEquals("GIF89a", new String(in.readAllBytes()));
            }
            assertEquals("image/gif", a.getContentResolver().getType(open.getData()));

            // With checkActivities on, starting an intent no activity resolves throws, so the
            // second open fails and its exception must reach a toast.
            shadowOf(a.getApplication()).checkActivities(true);
            down("data:image/gif;base64,R0lGODlh", "dl_test.img");
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
            shadowOf(getMainLooper()).idle();
            assertTrue(ShadowToast.getTextOfLatestToast().contains("ActivityNotFoundException"));
        } finally {
            f.delete();
        }
    }

    // A name leaving the folder, a name without a dot and an unknown mime type are refused
    // (the message decodes to ""); without storage permission nothing runs.
    @Test
    public void bridgeDownRefusals() {
        // Three refusals: a name escaping the folder with "..", a name with no dot, and an unknown
        // mime type with an empty name.
        String[][] cases = {{"data:text/plain;base64,aGk=", "../dl_up.txt"},
                {"data:text/plain;base64,aGk=", "dl_noext"}, {"data:foo/bar;base64,aGk=", ""}};
        for (String[] c : cases) {
            down(c[0], c[1]);
            assertEquals("", ShadowToast.getTextOfLatestToast());
        }
        assertFalse(new File("../dl_up.txt.bin").exists() || new File("dl_noext.bin").exists());
        assertNull(ShadowDialog.getLatestDialog());
        shadowOf(a.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        down("data:text/plain;base64,aGk=", "dl_perm.txt");
        // One toast per refused case gives 3; the download without permission adds none.
        assertEquals(3, ShadowToast.shownToastCount());
    }

    String askedName(String url) {
        // The user agent, disposition and mime type are empty and the length 0, so the name comes
        // from the URL alone.
        shadowOf(inner).getDownloadListener().onDownloadStart(url, "", "", "", 0);
        String html = ((MessageDialog) ShadowDialog.getLatestDialog()).htmlText;
        // The dialog HTML is "Download " plus the name plus one final character; both are
        // stripped.
        return html.substring("Download ".length(), html.length() - 1);
    }

    @Test
    public void downloadLinkAsksThenDownloads() throws Exception {
        // Port 0 lets the system pick a free port, read back for the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", x -> {
            // The saved name comes from this header rather than from the URL's app.apk; the body
            // is the 5 bytes the status line declares.
            x.getResponseHeaders().add("Content-Disposition", "attachment; filename=\"saved.bin\"");
            x.sendResponseHeaders(200, 5);
            x.getResponseBody().write("hello".getBytes());
            x.close();
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/files/app.apk";
            assertEquals("app.apk", askedName(url));
            MessageDialog dialog = (MessageDialog) ShadowDialog.getLatestDialog();
            dialog.findViewById(R.id.bnTwo).performClick();
            assertEquals(View.VISIBLE, a.overlayView.getVisibility());
            // The fetch runs off the main thread, so this polls up to 250 × 20 ms, about 5 s,
            // idling each round until the overlay hides.
            for (int i = 0; i < 250 && a.overlayView.getVisibility() == View.VISIBLE; i++) {
                Thread.sleep(20);
                shadowOf(getMainLooper()).idle();
            }
            assertEquals(View.GONE, a.overlayView.getVisibility());
            File file = new File(a.getExternalFilesDir("Download"), "saved.bin");
            assertEquals("hello", new String(Files.readAllBytes(file.toPath())));
            assertEquals("Saved to " + file.getPath(), ShadowToast.getTextOfLatestToast());
            // The link is named again as its file was saved.
            assertEquals("saved.bin", askedName(url));
        } finally {
            server.stop(0);
        }
        // Each footer click must clear PageState.current; button 3 leaves the overlay shown while
        // button 2 hides it.
        PageState.current = this;
        a.overlayView.setVisibility(View.VISIBLE);
        a.footerButton3.performClick();
        assertNull(PageState.current);
        assertEquals(View.VISIBLE, a.overlayView.getVisibility());
        PageState.current = this;
        a.footerButton2.performClick();
        assertNull(PageState.current);
        assertEquals(View.GONE, a.overlayView.getVisibility());
        assertTrue(a.footerButton1.isEnabled());
    }

    @Test
    public void downloadLinkNames() throws Exception {
        String q = "http://h/get?id=7&f=x.apk";
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(q.getBytes())));
        // For a URL with a query the name is the MD5 hex of the whole URL plus ".apk", 36
        // characters, kept to its last 30.
        assertEquals((md5 + ".apk").substring(6), askedName(q));
        // 40 x's plus ".pdf" is 44 characters; the last 30 are 26 x's and ".pdf".
        assertEquals("xxxxxxxxxxxxxxxxxxxxxxxxxx.pdf", askedName("http://h/" + "x".repeat(40) + ".pdf"));
        assertEquals("page", askedName("http://h/page"));
        // Cached names override the URL; a 45-character cached name, like a 45-character bare
        // string, becomes ".." plus its last 40 characters.
        ScreenSize.urlCache.put("http://h/c", "cached.bin");
        ScreenSize.urlCache.put("http://h/long", "y".repeat(45));
        assertEquals("cached.bin", askedName("http://h/c"));
        assertEquals(".." + "y".repeat(40), askedName("http://h/long"));
        assertEquals(".." + "z".repeat(40), askedName("z".repeat(45)));
    }
}
