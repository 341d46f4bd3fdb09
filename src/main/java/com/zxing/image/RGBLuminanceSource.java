/*
 * Turns an Android Bitmap into the one-byte-per-pixel grey array ZXing's LuminanceSource reads. It
 * is computed once in the constructor and served row by row or whole.
 */
package com.zxing.image;

import android.graphics.Bitmap;

import com.google.zxing.LuminanceSource;

public final class RGBLuminanceSource extends LuminanceSource {

    private byte[] luminances;

    @Override
    public byte[] getRow(int y, byte[] row) {
        if (y < 0 || y >= getHeight()) {
            throw new IllegalArgumentException("Requested row is outside the image: " + y);
        }
        int width = getWidth();
        // The caller's buffer is reused when long enough, otherwise a new one is allocated.
        if (row == null || row.length < width) {
            row = new byte[width];
        }
        System.arraycopy(luminances, y * width, row, 0, width);
        return row;
    }

    protected RGBLuminanceSource() {
        super(0, 0);
    }

    /**
     * The luminance of each pixel of the picture: grey pixels keep their value, others
     * (r + 2g + b) / 4.
     */
    public RGBLuminanceSource(Bitmap bitmap) {
        super(bitmap.getWidth(), bitmap.getHeight());
        int width = bitmap.getWidth(), height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        luminances = new byte[width * height];
        for (int i = 0; i < pixels.length; i++) {
            int r = (pixels[i] >> 16) & 0xff, g = (pixels[i] >> 8) & 0xff, b = pixels[i] & 0xff;
            // Alpha is ignored; e.g. r=200, g=100, b=0 gives (200+200+0)>>2 = 100.
            luminances[i] = (byte) (r == g && g == b ? r : (r + 2 * g + b) >> 2);
        }
    }

    @Override
    public byte[] getMatrix() {
        // Returns the internal array itself, so changes to it alter later getRow results.
        return luminances;
    }

}
