/*
 * Picasso transformation that scales a bitmap to a fixed width or height and derives the side
 * given as zero from the source aspect ratio.
 */
package com.app.transform;

import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

/**
 * 按宽（或高）等比缩放图片；为0的一边按比例计算
 */
public class ResizeTransform implements Transformation {
    private final int width;
    private final int height;

    public ResizeTransform(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        // Example: width 200 and height 0 on a 400x300 source give w 200 and h 300*200/400 = 150.
        int w = width > 0 ? width : source.getWidth() * height / source.getHeight();
        int h = height > 0 ? height : source.getHeight() * width / source.getWidth();
        // If both sides are 0, the derived side is 0 too, so the source is returned unchanged, as
        // it is when the size already matches.
        if (w <= 0 || h <= 0 || (w == source.getWidth() && h == source.getHeight())) {
            return source;
        }
        Bitmap result = Bitmap.createScaledBitmap(source, w, h, true);
        // Under the Picasso Transformation contract, the source is recycled when a new bitmap is
        // returned.
        source.recycle();
        return result;
    }

    @Override
    public String key() {
        return "resize(" + width + "," + height + ")";
    }
}
