package com.zalronia.shakequickly.view.custom;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

/**
 * Turns a landscape bitmap (wider than tall) by 90 degrees clockwise, the way CustomVideoPlayer
 * turns landscape video, so covers match the video. A portrait or square bitmap is kept as is.
 */
public class RotateTransformation extends BitmapTransformation {

    private static final String ID = "com.zalronia.shakequickly.view.custom.RotateTransformation.1";
    private static final byte[] ID_BYTES = ID.getBytes(CHARSET);
    private static final int PAINT_FLAGS = Paint.DITHER_FLAG | Paint.FILTER_BITMAP_FLAG;

    public RotateTransformation() {
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        final int width = toTransform.getWidth();
        final int height = toTransform.getHeight();
        if (width <= height) {
            return toTransform;
        }
        Bitmap.Config config = toTransform.getConfig() != null ? toTransform.getConfig() : Bitmap.Config.ARGB_8888;
        // The rotated bitmap swaps width and height.
        Bitmap result = pool.get(height, width, config);
        result.setHasAlpha(toTransform.hasAlpha());

        Matrix matrix = new Matrix();
        matrix.setRotate(90);
        // Rotating 90 degrees about the origin moves x into [-height, 0]; shift it back.
        matrix.postTranslate(height, 0);

        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(toTransform, matrix, new Paint(PAINT_FLAGS));
        canvas.setBitmap(null);
        return result;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RotateTransformation;
    }

    @Override
    public int hashCode() {
        return ID.hashCode();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
    }
}
