/*
 * Shifts every child sideways by the distance from the view's centre to the midpoint of two
 * boards, clamped to a range set by the width difference between child and view. Callers set both
 * boards, then call startTrans, which reads laid-out widths and so gives zero-based results before
 * layout.
 */
package com.core.app.lucky.calendar.weather;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ContentInVisibleAreaView extends FrameLayout {
    /* 移动时长*/
    private static final long TRANSLATE_TIME_DURATION = 200L;
    private float mLeftBoard;
    private float mRightBoard;

    public ContentInVisibleAreaView(Context context) {
        super(context);
    }

    public ContentInVisibleAreaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ContentInVisibleAreaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setLeftBoard(float left) {
        mLeftBoard = left;
    }

    public void setRightBoard(float right) {
        mRightBoard = right;
    }

    public void startTrans(boolean damping) {
        for (int i = 0; i < getChildCount(); i++) {
            int childWidth = getChildAt(i).getWidth();
            // Board midpoint minus view centre: with width 1000 and boards 100 and 300, (400 -
            // 1000) / 2 = -300.
            float translateX = (mLeftBoard + mRightBoard - getWidth()) / 2f;
            // Bounds use int arithmetic, so halves truncate; with width 1000 and child 400 the
            // left bound is -300 and the right 1000 - 200 - 500 = 300, so -300 passes unchanged.
            float leftTranslateMaxX = (childWidth - getWidth()) / 2;
            float rightTranslateMaxX = getWidth() - childWidth / 2 - getWidth() / 2;
            if (damping) {
                getChildAt(i).animate().translationX(Math.max(Math.min(translateX, rightTranslateMaxX), leftTranslateMaxX)).setDuration(TRANSLATE_TIME_DURATION).start();
            } else {
                getChildAt(i).setTranslationX(Math.max(Math.min(translateX, rightTranslateMaxX), leftTranslateMaxX));
            }
        }
    }
}
