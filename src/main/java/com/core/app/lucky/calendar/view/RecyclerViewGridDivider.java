package com.core.app.lucky.calendar.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Even gaps between the cells of a grid: vSpace between rows, hSpace between columns, and with
 * includeEdge the same gaps around the outside.
 */
public class RecyclerViewGridDivider extends RecyclerView.ItemDecoration {

    private final int mSpanCount;
    private final int mVSpace;
    private final int mHSpace;
    private final boolean mIncludeEdge;

    public RecyclerViewGridDivider(int spanCount, int vSpace, int hSpace, boolean includeEdge) {
        mSpanCount = spanCount;
        mVSpace = vSpace;
        mHSpace = hSpace;
        mIncludeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
            RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position < 0) {
            return;
        }
        int column = position % mSpanCount;
        if (mIncludeEdge) {
            outRect.left = mHSpace - column * mHSpace / mSpanCount;
            outRect.right = (column + 1) * mHSpace / mSpanCount;
            outRect.top = position < mSpanCount ? mVSpace : 0;
            outRect.bottom = mVSpace;
        } else {
            outRect.left = column * mHSpace / mSpanCount;
            outRect.right = mHSpace - (column + 1) * mHSpace / mSpanCount;
            outRect.top = position >= mSpanCount ? mVSpace : 0;
        }
    }
}
