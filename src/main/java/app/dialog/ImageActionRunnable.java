/*
 * One instance does one action, on whichever thread calls run. Any exception inside the switch,
 * whether from the network, the file system or image decoding, ends as the download_failed
 * message, and a failed QR read ends as qr_not_found. The resulting message always reaches the UI
 * thread through TaskRunnable kind 9.
 */
package app.dialog;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Hashtable;

import app.browser.R;
import app.media.AppDefaults;
import app.task.FileExtensionHelper;
import app.tasks.TaskRunnable;
import image.BitmapSource;

/**
 * One action of the image long-press menu, run on a worker thread: 0 saves the image to the
 * download folder, 1 copies its address, 2 reads a QR code in it. The outcome is a toast on
 * the UI thread.
 */
public final class ImageActionRunnable implements Runnable {

    public final String imageUrl;
    public final Activity activity;
    public final int which;
    public final int kind;

    public ImageActionRunnable(String imageUrl, Activity activity, int which, int kind) {
        this.imageUrl = imageUrl;
        this.activity = activity;
        this.which = which;
        this.kind = kind;
    }

    @Override
    public final void run() {
        Activity activity = this.activity;
        String message;
        try {
            // Any which other than 0 or 1 falls to the QR reading branch.
            switch (which) {
                case 0: {
                    byte[] data = load(imageUrl);
                    File dir = AppDefaults.downloadDir(activity);
                    // Written first without a suffix, then named by its content.
                    String name = "IMG_" + System.currentTimeMillis();
                    File file = new File(dir, name);
                    FileOutputStream out = new FileOutputStream(file);
                    try {
                        out.write(data);
                    } finally {
                        out.close();
                    }
                    File named = new File(dir, name + "." + FileExtensionHelper.getFileExtension(file));
                    // If the rename fails the unsuffixed file is kept, and its path is the one the
                    // toast reports.
                    if (!file.renameTo(named)) named = file;
                    message = String.format(activity.getString(R.string.image_saved), named.getPath());
                    break;
                }
                case 1: {
                    ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard.setPrimaryClip(ClipData.newPlainText(null, imageUrl));
                    message = activity.getString(R.string.address_copied);
                    break;
                }
                default: {
                    // The chain turns bytes into a Bitmap, then a luminance source, then a
                    // black-and-white bitmap; bytes that are no image throw IOException from
                    // toBitmap, giving download_failed rather than qr_not_found.
                    BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(new BitmapSource(toBitmap(load(imageUrl)))));
                    Hashtable<DecodeHintType, Object> hints = new Hashtable<DecodeHintType, Object>();
                    // TRY_HARDER makes the reader spend more time searching for a code.
                    hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
                    try {
                        Result result = new QRCodeReader().decode(bitmap, hints);
                        message = result.getText();
                    } catch (ReaderException e) {
                        message = activity.getString(R.string.qr_not_found);
                    }
                    break;
                }
            }
        } catch (Exception e) {
            message = activity.getString(R.string.download_failed);
        }
        // Toasts and other view work must run on the UI thread, not this worker thread.
        activity.runOnUiThread(new TaskRunnable(activity, message, 9, false));
    }

    // The bytes of a data: URL (Base64 after the comma) or of an http(s) URL.
    private static byte[] load(String url) throws IOException {
        if (url.startsWith("data:")) {
            // Everything after the first comma is decoded, so "data:image/png;base64,AAAA" gives
            // the bytes of "AAAA"; with no comma indexOf returns -1 and the whole URL is decoded.
            // Invalid Base64 throws IllegalArgumentException, which run reports as
            // download_failed.
            return Base64.decode(url.substring(url.indexOf(",") + 1), Base64.DEFAULT);
        }
        // A URL whose connection is not an HttpURLConnection fails this cast, and run catches the
        // exception.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int count;
            // read returns -1 only at end of stream; each chunk is copied out up to the count it
            // read.
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            in.close();
            return out.toByteArray();
        } finally {
            connection.disconnect();
        }
    }

    private static Bitmap toBitmap(byte[] data) throws IOException {
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        // decodeByteArray returns null instead of throwing when the bytes are no image it can
        // read.
        if (bitmap == null) {
            throw new IOException();
        }
        return bitmap;
    }
}
