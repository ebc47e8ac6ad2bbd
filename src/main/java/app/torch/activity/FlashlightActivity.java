/*
 * Runs a screen with two actions: one flips the first camera's torch and records the state in
 * torchOn, the other asks the system for an image. onActivityResult copies the chosen image into
 * the cache and starts a background task with this activity; results reach mainHandler as messages
 * and are shown on the main thread.
 */
package app.torch.activity;

import android.app.Activity;
import android.content.Intent;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import app.browser.R;
import app.dialog.AppUtils;
import app.task.BackgroundTask;

/**
 * The flashlight screen: one button turns the torch on and off; another picks an image, whose QR
 * code BackgroundTask 12 decodes and mainHandler shows (message 101 with the text, 102 for none).
 */
public final class FlashlightActivity extends Activity {

    private static final int PICK_IMAGE = 1;

    public String imagePath;

    public Handler mainHandler;

    private boolean torchOn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flashlight);
        TextView resultText = findViewById(R.id.resultText);
        // Message 101 shows its obj as text; a message with any other what shows the not-found
        // string.
        mainHandler = new Handler(Looper.getMainLooper(), message -> {
            resultText.setText(message.what == 101 ? (String) message.obj : getString(R.string.qr_not_found));
            return true;
        });
        findViewById(R.id.torchButton).setOnClickListener(v -> toggleTorch());
        findViewById(R.id.pickButton).setOnClickListener(v -> startActivityForResult(
                new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_IMAGE));
    }

    private void toggleTorch() {
        CameraManager cameras = getSystemService(CameraManager.class);
        try {
            String[] ids = cameras.getCameraIdList();
            if (ids.length == 0) {
                AppUtils.showToast(this, getString(R.string.no_flashlight));
                return;
            }
            // Only the first listed camera is used; torchOn flips after setTorchMode succeeds, so
            // a failed call leaves the recorded state unchanged.
            cameras.setTorchMode(ids[0], !torchOn);
            torchOn = !torchOn;
        } catch (CameraAccessException | IllegalArgumentException e) {
            AppUtils.showToast(this, getString(R.string.no_flashlight));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for other requests, a cancelled pick and an intent without data are all ignored.
        if (requestCode != PICK_IMAGE || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        // The picked image is copied to a file, so the decoder can read it by path.
        File copy = new File(getCacheDir(), "picked_image");
        try (InputStream in = getContentResolver().openInputStream(data.getData())) {
            // The fixed file name with REPLACE_EXISTING means each pick overwrites the copy of the
            // one before.
            Files.copy(in, copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
            imagePath = copy.getAbsolutePath();
        } catch (IOException | RuntimeException e) {
            // A runtime failure, such as a SecurityException from the resolver, counts as a failed
            // copy; imagePath is cleared so a path from an earlier pick is not kept.
            imagePath = null;
        }
        // The task starts whether or not the copy worked.
        new Thread(new BackgroundTask(12, this)).start();
    }
}
