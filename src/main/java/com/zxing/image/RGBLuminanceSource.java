package com.zxing.image;

import com.google.zxing.LuminanceSource;

public final class RGBLuminanceSource extends LuminanceSource {

    private byte[] luminances;

    @Override
    public byte[] getRow(int y, byte[] row) {
        // Only rows in the range 0 to height-1 are allowed.
        if (y < 0 || y >= getHeight()) {
            throw new IllegalArgumentException("Requested row is outside the image: " + y);
        }
        int width = getWidth();
        // The caller's array is reused when it is long enough. The luminances array holds width
        // bytes per row, row after row.
        if (row == null || row.length < width) {
            row = new byte[width];
        }
        System.arraycopy(luminances, y * width, row, 0, width);
        return row;
    }

    protected RGBLuminanceSource() {
        super(0, 0);
    }

    @Override
    public byte[] getMatrix() {
        return luminances;
    }

}
