/*
 * Reserves room at the right and bottom of every grid cell through getItemOffsets, then paints the
 * theme divider into that room in onDraw, beneath the cells. Without a theme divider both sizes
 * are zero, so cells get no gap and nothing is painted.
 */
package com.zalronia.shakequickly.view.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Grid cell dividers drawn with the theme's android:listDivider: a line under each cell and one
 * at its right.
 */
public class DividerGridItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * A single attribute looked up in the context's theme; the drawable is read from index 0.
     */
    private static final int[] ATTRS = new int[]{android.R.attr.listDivider};

    private final Drawable mDivider;
    private final int mDividerHeight;
    private final int mDividerWidth;

    public DividerGridItemDecoration(Context context) {
        final TypedArray a = context.obtainStyledAttributes(ATTRS);
        mDivider = a.getDrawable(0);
        a.recycle();
        if (mDivider != null) {
            int h = mDivider.getIntrinsicHeight();
            int w = mDivider.getIntrinsicWidth();
            // Drawables without an intrinsic size report -1, so the height falls back to 1 px and
            // the width falls back to the height.
            mDividerHeight = h > 0 ? h : 1;
            mDividerWidth = w > 0 ? w : mDividerHeight;
        } else {
            mDividerHeight = 0;
            mDividerWidth = 0;
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (mDivider == null) {
            return;
        }
        drawHorizontal(c, parent);
        drawVertical(c, parent);
    }

    /** A line under each cell, as wide as the cell plus the vertical line at its right. */
    private void drawHorizontal(Canvas c, RecyclerView parent) {
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int left = child.getLeft() - params.leftMargin;
            // Widened by mDividerWidth so the bottom line also fills the corner square under this
            // cell's right line. For example, a right edge of 200 with width 2 runs to 202.
            final int right = child.getRight() + params.rightMargin + mDividerWidth;
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + mDividerHeight;
            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }
    }

    /** A line at the right of each cell. */
    private void drawVertical(Canvas c, RecyclerView parent) {
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Spans only the cell's own height plus margins; the corner below it is left to the
            // horizontal line.
            final int top = child.getTop() - params.topMargin;
            final int bottom = child.getBottom() + params.bottomMargin;
            final int left = child.getRight() + params.rightMargin;
            final int right = left + mDividerWidth;
            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Every cell, including the last row and column, gets the same right and bottom gap that
        // the lines are drawn into.
        outRect.set(0, 0, mDividerWidth, mDividerHeight);
    }
}
