/*
 * Tests the long-press image menu of BrowserActivity and the flashlight screen, including reading
 * QR codes from pictures. png builds a 200×200 white PNG with an optional QR code in black, so
 * both the saved bytes and the decoded text can be checked, and waitUntil polls for results of
 * work that runs off the main thread. Cameras and torch state are faked with Robolectric's camera
 * shadows.
 */
package app.browser;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.hardware.camera2.CameraManager;
import android.net.Uri;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import app.config.AppConfig;
import app.task.BackgroundTask;
import app.torch.activity.FlashlightActivity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ImageAndTorchTest {

    static byte[] png(String text) throws Exception {
        Bitmap b = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        b.eraseColor(0xffffffff);
        // With null text the image stays all white, which the flashlight test uses for its no-code
        // case.
        if (text != null) {
            BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
            for (int x = 0; x < 200; x++)
                for (int y = 0; y < 200; y++)
                    if (m.get(x, y)) b.setPixel(x, y, 0xff000000);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG ignores the quality argument and loses nothing; the menu test relies on two calls
        // with the same text giving the same bytes.
        b.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /**
     * Polls at most 250 × 20 ms, about 5 s, idling the main looper each round so results posted
     * from other threads land; a timeout returns quietly and leaves the caller's assertion to
     * fail.
     */
    static void waitUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }
    }

    @Test
    public void longPressImageMenu() throws Exception {
        BrowserActivity a = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        WebView inner = (WebView) a.x5WebView.getView();
        String url = "data:image/png;base64," + Base64.encodeToString(png("qr-text"), Base64.NO_WRAP);
        String away = "http://127.0.0.1:1/none.png"; // can't be fetched: copying its address fetches nothing
        // Expected toast prefixes by menu item: 0 saves the image, 1 copies its address, 2 shows
        // the decoded QR text.
        String[] expected = {"Image saved to ", "Image address copied", "qr-text"}, got = new String[3];
        for (int which = 0; which < 3; which++) {
            // Hit type 5 is WebView's IMAGE_TYPE; item 1 gets the unreachable address, the others
            // the data URL.
            shadowOf(inner).setHitTestResult(ShadowWebView.createHitTestResult(5, which == 1 ? away : url));
            assertTrue(shadowOf(inner).getOnLongClickListener().onLongClick(inner));
            AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("Notice", shadowOf(menu).getTitle());
            assertEquals(4, shadowOf(menu).getItems().length);
            // The count is taken before the click so the wait ends on the toast this item
            // produces.
            int count = ShadowToast.shownToastCount();
            shadowOf(menu).clickOnItem(which);
            waitUntil(() -> ShadowToast.shownToastCount() > count);
            got[which] = ShadowToast.getTextOfLatestToast();
            assertTrue(got[which].startsWith(expected[which]));
        }
        // The saved path is what follows the prefix in the save toast.
        String path = got[0].substring(expected[0].length());
        assertTrue(path.endsWith(".png"));
        assertArrayEquals(png("qr-text"), Files.readAllBytes(new File(path).toPath()));
        ClipboardManager clip = a.getSystemService(ClipboardManager.class);
        assertEquals(away, clip.getPrimaryClip().getItemAt(0).getText().toString());

        // No menu: another hit type; the menu setting off consumes the press; no storage permission.
        ShadowAlertDialog.reset();
        // Type 7 is SRC_ANCHOR_TYPE, a plain link, which the listener does not handle and returns
        // false.
        shadowOf(inner).setHitTestResult(ShadowWebView.createHitTestResult(7, "http://h/"));
        assertFalse(shadowOf(inner).getOnLongClickListener().onLongClick(inner));
        shadowOf(inner).setHitTestResult(ShadowWebView.createHitTestResult(5, url));
        AppConfig.longPressMenuEnabled = false;
        try {
            assertTrue(shadowOf(inner).getOnLongClickListener().onLongClick(inner));
        } finally {
            // The setting is static, so it is restored in finally to keep it from leaking into
            // later tests.
            AppConfig.longPressMenuEnabled = true;
        }
        shadowOf(a.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Without storage permission the listener returns false and shows no menu.
        assertFalse(shadowOf(inner).getOnLongClickListener().onLongClick(inner));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void flashlightButton() {
        BrowserActivity a = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        View button = a.findViewById(R.id.button_flashlight);
        // Without camera permission the click requests CAMERA and, with no camera added yet,
        // toasts that there is no flashlight.
        button.performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(a).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, request.requestedPermissions);
        assertEquals("This device has no flashlight", ShadowToast.getTextOfLatestToast());
        shadowOf(a).clearNextStartedActivities(); // the permission request

        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        button.performClick();
        // Once granted, no new request is made, so the last request is the same object, and
        // FlashlightActivity starts.
        assertSame(request, shadowOf(a).getLastRequestedPermission());
        assertEquals(FlashlightActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void flashlightScreenReadsQrCode() throws Exception {
        FlashlightActivity f = Robolectric.buildActivity(FlashlightActivity.class).setup().get();
        View torch = f.findViewById(R.id.torchButton);
        torch.performClick();
        assertEquals("This device has no flashlight", ShadowToast.getTextOfLatestToast());
        CameraManager cameras = f.getSystemService(CameraManager.class);
        shadowOf(cameras).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        // After camera "0" is added, each torch click flips its torch mode: on, then off.
        torch.performClick();
        assertTrue(shadowOf(cameras).getTorchMode("0"));
        torch.performClick();
        assertFalse(shadowOf(cameras).getTorchMode("0"));
        TextView result = f.findViewById(R.id.resultText);
        File image = File.createTempFile("qrcode", ".png");
        try {
            // The QR text must appear in the result; the null case, an all-white image, must give
            // "No QR code found".
            for (String text : new String[]{"torch-qr", null}) {
                Files.write(image.toPath(), png(text));
                result.setText("");
                f.findViewById(R.id.pickButton).performClick();
                Intent pick = shadowOf(f).getNextStartedActivity();
                // The picked file comes back as a file URI; decoding runs off the main thread, so
                // the test waits until the result is non-empty.
                shadowOf(f).receiveResult(pick, FlashlightActivity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
                waitUntil(() -> result.length() > 0);
                assertEquals(text == null ? "No QR code found" : text, result.getText().toString());
            }
        } finally {
            image.delete();
        }
        result.setText("");
        f.imagePath = "";
        // Running BackgroundTask 12 directly with an empty imagePath must end in the same
        // not-found text once its posted update runs.
        new BackgroundTask(12, f).run();
        shadowOf(getMainLooper()).idle();
        assertEquals("No QR code found", result.getText().toString());
    }
}
