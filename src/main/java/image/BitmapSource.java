/*
 * Converts a Bitmap into the grey byte array ZXing reads: the constructor computes the luminance
 * of every pixel once, and getRow and getMatrix serve that array.
 */
package image;

import android.graphics.Bitmap;

import com.google.zxing.LuminanceSource;

/**
 * The luminance of a Bitmap's pixels, for ZXing: (red + 2 green + blue) / 4 of each ARGB pixel.
 */
public final class BitmapSource extends LuminanceSource {

    private final byte[] luminances;

    public BitmapSource(Bitmap bitmap) {
        super(bitmap.getWidth(), bitmap.getHeight());
        int width = getWidth();
        int height = getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        luminances = new byte[pixels.length];
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            // Alpha is ignored; for example, 0xFF102030 gives (16 + 2*32 + 48) / 4 = 32.
            luminances[i] = (byte) ((((p >> 16) & 0xff) + 2 * ((p >> 8) & 0xff) + (p & 0xff)) / 4);
        }
    }

    @Override
    public byte[] getRow(int y, byte[] row) {
        int width = getWidth();
        // The caller's row buffer is reused when it is long enough.
        if (row == null || row.length < width) {
            row = new byte[width];
        }
        System.arraycopy(luminances, y * width, row, 0, width);
        return row;
    }

    @Override
    public byte[] getMatrix() {
        // Returns the stored array itself, so writes to it show in later getRow calls.
        return luminances;
    }
}
