/*
 * Gives each grid cell offsets from its column, so every cell gets the same total horizontal
 * spacing.
 */
package com.core.app.lucky.calendar.view;

import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Even spacing between the cells of a grid; with includeEdge the outer edges get it too.
 */
public class RecyclerViewGridDivider extends RecyclerView.ItemDecoration {

    private final int mSpanCount;
    private final int mVSpacing;
    private final int mHSpacing;
    private final boolean mIncludeEdge;

    public RecyclerViewGridDivider(int spanCount, int vSpacing, int hSpacing, boolean includeEdge) {
        mSpanCount = spanCount;
        mVSpacing = vSpacing;
        mHSpacing = hSpacing;
        mIncludeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // A view being removed has no adapter position, and it gets no offsets.
        int position = parent.getChildAdapterPosition(view);
        if (position < 0) {
            return;
        }
        int column = position % mSpanCount;
        if (mIncludeEdge) {
            // With edges and spanCount 3, spacing 30: column 0 gets 30 left and 10 right, column 1
            // gets 20 and 20, column 2 gets 10 and 30. Each gap between cells then adds up to 30.
            outRect.left = mHSpacing - column * mHSpacing / mSpanCount;
            outRect.right = (column + 1) * mHSpacing / mSpanCount;
            if (position < mSpanCount) {
                outRect.top = mVSpacing;
            }
            outRect.bottom = mVSpacing;
        } else {
            // Without edges and the same numbers: column 0 gets 0 and 20, column 1 gets 10 and 10,
            // column 2 gets 20 and 0, so inner gaps are 30 and the outer sides are 0.
            outRect.left = column * mHSpacing / mSpanCount;
            outRect.right = mHSpacing - (column + 1) * mHSpacing / mSpanCount;
            // Only rows after the first get top spacing; the first row stays flush with the list
            // edge.
            if (position >= mSpanCount) {
                outRect.top = mVSpacing;
            }
        }
    }
}
