package com.alnotix.android.common.util;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Scales a bitmap to the width of its view, keeping the aspect ratio.
 */
public class ImageTransformer {

    private final ImageView imageView;

    public ImageTransformer(ImageView imageView) {
        this.imageView = imageView;
    }

    public Bitmap transform(Bitmap bitmap) {
        int width = imageView.getWidth();
        if (width <= 0 || bitmap.getWidth() <= 0) {
            // not laid out yet
            return bitmap;
        }
        int height = Math.max(1, Math.round((float) bitmap.getHeight() * width / bitmap.getWidth()));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
