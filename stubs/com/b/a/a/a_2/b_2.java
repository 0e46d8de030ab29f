package com.b.a.a.a_2;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.EnumMap;
import java.util.Map;

/**
 * Stand-in for the QR code renderer with a logo (AwesomeQRCode's Renderer): zxing core encodes,
 * the matrix is drawn black on white inside the margin, and the logo is drawn in the centre on a
 * white square.
 */
public class b_2 {
    private String contents;
    private int size = 800;
    private int margin = 20;
    private Bitmap logo;
    private int logoMargin = 10;
    private float logoScale = 0.2f;

    /** Sets the text to encode. */
    public b_2 a(String contents) {
        this.contents = contents;
        return this;
    }

    /** Sets the width and height in pixels. */
    public b_2 g(int size) {
        this.size = size;
        return this;
    }

    /** Sets the white border in pixels. */
    public b_2 f(int margin) {
        this.margin = margin;
        return this;
    }

    /** Sets the logo. */
    public b_2 b(Bitmap logo) {
        this.logo = logo;
        return this;
    }

    /** Sets the white border around the logo in pixels. */
    public b_2 e(int logoMargin) {
        this.logoMargin = logoMargin;
        return this;
    }

    /** Sets the logo square's width as a part of the code's width. */
    public b_2 b(float logoScale) {
        this.logoScale = logoScale;
        return this;
    }

    /** Renders the code. */
    public Bitmap a() {
        int inner = size - 2 * margin;
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        hints.put(EncodeHintType.MARGIN, 0);
        // Version 5 at least, so a logo in the centre leaves the finder patterns and enough code
        // words clear; longer contents take a larger version.
        hints.put(EncodeHintType.QR_VERSION, 5);
        BitMatrix matrix = encode(inner, hints);
        int[] pixels = new int[size * size];
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                boolean dark = x >= margin && y >= margin && x - margin < matrix.getWidth()
                        && y - margin < matrix.getHeight() && matrix.get(x - margin, y - margin);
                pixels[y * size + x] = dark ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, size, 0, 0, size, size);
        if (logo != null) {
            // A white square of logoScale of the code's width, the logo inside it logoMargin in.
            int padSize = (int) (inner * logoScale);
            int left = (size - padSize) / 2;
            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.WHITE);
            canvas.drawRect(left, left, left + padSize, left + padSize, paint);
            canvas.drawBitmap(logo, null, new Rect(left + logoMargin, left + logoMargin,
                    left + padSize - logoMargin, left + padSize - logoMargin), paint);
        }
        return bitmap;
    }

    private BitMatrix encode(int inner, Map<EncodeHintType, Object> hints) {
        try {
            return new QRCodeWriter().encode(contents, BarcodeFormat.QR_CODE, inner, inner, hints);
        } catch (WriterException e) {
            if (hints.remove(EncodeHintType.QR_VERSION) == null) {
                throw new IllegalArgumentException(e);
            }
            return encode(inner, hints);
        }
    }
}
