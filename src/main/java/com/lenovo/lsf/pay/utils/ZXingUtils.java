/*
 * Turns text into a QR code bitmap and can stamp a logo over its centre. createQRImage encodes at
 * error-correction level H, the highest zxing offers, before addLogo covers the middle of the
 * code. Any encoding failure gives null. addLogo passes a null code or logo straight back.
 */
package com.lenovo.lsf.pay.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.Collections;

/**
 * QR code bitmaps, drawn with zxing.
 */
public class ZXingUtils {

    public static Bitmap createQRImage(String content, int width, int height) {
        try {
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height,
                    Collections.singletonMap(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H));
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // Pixels are laid out row by row: point (x, y) goes to index y * width + x,
                    // matching the stride given to setPixels. With width 200, the point (3, 2)
                    // lands at index 403.
                    pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        } catch (Exception e) {
            return null;
        }
    }

    /** Draws the logo in the middle fifth of the code. */
    public static Bitmap addLogo(Bitmap qr, Bitmap logo) {
        if (qr == null || logo == null) {
            return qr;
        }
        // Drawing goes onto a mutable ARGB_8888 copy, so the caller's bitmap is left unchanged and
        // a Canvas can draw on the result.
        Bitmap out = qr.copy(Bitmap.Config.ARGB_8888, true);
        int w = out.getWidth(), h = out.getHeight();
        // The logo is scaled into the square from 2/5 to 3/5 of each side. For a 500 by 500 code
        // that is (200, 200) to (300, 300); integer division rounds down.
        new Canvas(out).drawBitmap(logo, null, new Rect(w * 2 / 5, h * 2 / 5, w * 3 / 5, h * 3 / 5), null);
        return out;
    }
}
