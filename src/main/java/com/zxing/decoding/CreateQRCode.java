/*
 * Renders text as a QR code bitmap and trims the white border ZXing adds around it. The caller's
 * size is used for encoding with UTF-8 and error correction level H. Dark modules are painted
 * black and the rest white. An equal margin is then cropped from every side, leaving about
 * PADDING_SIZE_MIN pixels of white; empty input or an encoding failure yields null.
 */
package com.zxing.decoding;

import android.content.Context;
import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.xy.utils.DisplayUtil;
import com.xy.utils.Log;

import java.util.HashMap;
import java.util.Map;

public class CreateQRCode {

    private Context context;

    private int widthPix = 500;
    private int heightPix = 500;
    /**
     * Minimum white margin in pixels to keep; the constructor replaces 30 with
     * DisplayUtil.dip(context, 15.0F).
     */
    private int PADDING_SIZE_MIN = 30;

    public CreateQRCode(Context context) {
        this.context = context;
        PADDING_SIZE_MIN = DisplayUtil.dip(context, 15.0F);
    }

    public Bitmap createQRImage(String url, int widthPix2, int heightPix2) {
        try {
            if (url == null || "".equals(url) || url.length() < 1) {
                return null;
            }

            Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            BitMatrix matrix = new QRCodeWriter().encode(
                    url, BarcodeFormat.QR_CODE, widthPix2, heightPix2, hints);
            int[] pixels = new int[widthPix2 * heightPix2];
            int minX = 0;
            int minY = 0;
            boolean flag = false;
            // Row-major scan, so the first dark pixel found is the top-left corner of the
            // upper-left finder pattern, where the quiet zone ends.
            for (int y = 0; y < heightPix2; y++) {
                for (int x = 0; x < widthPix2; x++) {
                    if (matrix.get(x, y)) {
                        if (!flag) {
                            minX = x;
                            minY = y;
                            flag = true;
                            Log.d("createQRCode", "x y = " + x + " " + y);
                        }
                        pixels[y * widthPix2 + x] = 0xff000000;
                    } else {
                        pixels[y * widthPix2 + x] = 0xffffffff;
                    }

                }

            }
            Bitmap bitmap = Bitmap.createBitmap(widthPix2, heightPix2,
                    Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, widthPix2, 0, 0, widthPix2, heightPix2);
            // Example: 500×500 with the first dark pixel at (60, 60) and a 30px margin crops a
            // 440×440 area from (30, 30). The crop assumes the border at the right and bottom is
            // as wide as at the left and top.
            if (minX > PADDING_SIZE_MIN) {
                minX = minX - PADDING_SIZE_MIN;
                minY = minY - PADDING_SIZE_MIN;
                if (minX >= 0 && minY >= 0) {
                    return Bitmap.createBitmap(bitmap, minX, minY, widthPix2
                            - minX * 2, heightPix2 - minY * 2);
                } else {
                    return bitmap;
                }
            } else {
                return bitmap;
            }
        } catch (WriterException e) {
            Log.d("CreateQRCode", "创建二维码失败：" + e.getMessage());
        }
        return null;
    }
}
