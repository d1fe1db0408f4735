/*
 * Draws a solid divider after each item of a vertical or horizontal list. getItemOffsets reserves
 * mSize pixels after every item, and onDraw paints the rectangle into that space. The line stops
 * mInset pixels short of each padded edge of the RecyclerView.
 */
package com.core.app.lucky.calendar.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A solid line between the rows (or columns) of a linear list, inset at both ends.
 */
public class RecyclerViewLinearDivider extends RecyclerView.ItemDecoration {

    private final int mOrientation;
    private final int mSize;
    private final int mInset;
    /**
     * Paint.Style.FILL in the constructor makes drawRect paint a solid bar.
     */
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RecyclerViewLinearDivider(Context context, int orientation, int dividerSize, int dividerColor, int inset) {
        mOrientation = orientation;
        mSize = dividerSize;
        mInset = inset;
        mPaint.setColor(dividerColor);
        mPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (mOrientation == LinearLayoutManager.VERTICAL) {
            // Space is reserved after every item, including the last.
            outRect.set(0, 0, 0, mSize);
        } else {
            outRect.set(0, 0, mSize, 0);
        }
    }

    /**
     * onDraw runs before the items are drawn, so items sliding over the divider during animations
     * cover it.
     */
    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (mOrientation == LinearLayoutManager.VERTICAL) {
                // Adding the translation makes the line follow an item while it animates. Example:
                // bottom 200, margin 4, translationY -10.4 gives top 194.
                int top = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
                // Spans from the left padding plus inset to the width minus the right padding and
                // inset, so mInset is taken off both ends.
                c.drawRect(parent.getPaddingLeft() + mInset, top,
                        parent.getWidth() - parent.getPaddingRight() - mInset, top + mSize, mPaint);
            } else {
                // For horizontal lists the same steps apply along x, using the right edge and
                // translationX.
                int left = child.getRight() + params.rightMargin + Math.round(child.getTranslationX());
                c.drawRect(left, parent.getPaddingTop() + mInset,
                        left + mSize, parent.getHeight() - parent.getPaddingBottom() - mInset, mPaint);
            }
        }
    }
}
