/*
 * Clips the normal ImageView drawing to a circle centered in the padded content area, each time it
 * draws. The circle's path is rebuilt on every draw, so a change of size or padding takes effect
 * on the next frame.
 */
package com.zalronia.shakequickly.view.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * ImageView that shows its image inside the largest circle fitting its content area.
 */
public class CircleImageView extends AppCompatImageView {

    private final Path mClipPath = new Path();

    public CircleImageView(Context context) {
        super(context);
        init();
    }

    public CircleImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CircleImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Canvas.clipPath is not supported by hardware drawing before API 18.
        if (Build.VERSION.SDK_INT < 18) {
            setLayerType(LAYER_TYPE_SOFTWARE, null);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final int contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        final int contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        // With no content area there is no circle to fit, so the image draws unclipped.
        if (contentWidth <= 0 || contentHeight <= 0) {
            super.onDraw(canvas);
            return;
        }
        // Example: a 120x80 view with 10 padding on each side gives content 100x60, radius 30 and
        // center (60, 40).
        final float radius = Math.min(contentWidth, contentHeight) / 2f;
        final float cx = getPaddingLeft() + contentWidth / 2f;
        final float cy = getPaddingTop() + contentHeight / 2f;
        mClipPath.reset();
        mClipPath.addCircle(cx, cy, radius, Path.Direction.CW);

        // Saving and restoring keeps the clip from affecting anything drawn on this canvas after
        // the image.
        final int save = canvas.save();
        canvas.clipPath(mClipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
