/*
 * Sizes a FrameLayout, and through it its children, to a requested width-to-height ratio. The mode
 * comes from the layout attribute or setResizeMode, and the ratio comes from setAspectRatio. Both
 * setters call requestLayout only when the value actually changes. onMeasure applies them in two
 * steps: it lets FrameLayout measure first, then measures again at an exact, adjusted size.
 */
package com.belralin.playersdk.videoplayer;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.core.app.lucky.calendar.R;

/**
 * A FrameLayout that measures itself to a width/height ratio. Resize modes: 0 fit (shrinks one
 * side), 1 fixed width, 2 fixed height, 3 fill (ignores the ratio), 4 zoom (grows one side).
 * The attribute is read through the generated R: an attr id cannot be pinned.
 */
public class PlayerAspectRatioFrameLayout extends FrameLayout {
    public static final int RESIZE_MODE_FIT = 0;
    public static final int RESIZE_MODE_FIXED_WIDTH = 1;
    public static final int RESIZE_MODE_FIXED_HEIGHT = 2;
    public static final int RESIZE_MODE_FILL = 3;
    public static final int RESIZE_MODE_ZOOM = 4;

    private float mAspectRatio;
    /**
     * Values outside 0 to 4 reach the default branch of onMeasure and behave as fit.
     */
    private int mResizeMode = RESIZE_MODE_FIT;

    public PlayerAspectRatioFrameLayout(Context context) {
        this(context, null);
    }

    public PlayerAspectRatioFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PlayerAspectRatioFrameLayout);
            try {
                mResizeMode = a.getInt(R.styleable.PlayerAspectRatioFrameLayout_player_resize_mode, RESIZE_MODE_FIT);
            } finally {
                a.recycle();
            }
        }
    }

    /**
     * A ratio of zero or below turns resizing off, and onMeasure then keeps the size FrameLayout
     * chose.
     */
    public void setAspectRatio(float widthHeightRatio) {
        if (mAspectRatio != widthHeightRatio) {
            mAspectRatio = widthHeightRatio;
            requestLayout();
        }
    }

    public void setResizeMode(int resizeMode) {
        if (mResizeMode != resizeMode) {
            mResizeMode = resizeMode;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mResizeMode == RESIZE_MODE_FILL || mAspectRatio <= 0) {
            return;
        }
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        // A zero height would make viewRatio infinite and a zero width would make it zero, so in
        // both cases the first measurement is kept.
        if (width == 0 || height == 0) {
            return;
        }
        float viewRatio = (float) width / height;
        switch (mResizeMode) {
            case RESIZE_MODE_FIXED_WIDTH:
                height = (int) (width / mAspectRatio);
                break;
            case RESIZE_MODE_FIXED_HEIGHT:
                width = (int) (height * mAspectRatio);
                break;
            case RESIZE_MODE_ZOOM:
                // Zoom grows the short side: a 1080x1920 box with ratio 16/9 (1.78 > 0.5625) keeps
                // height 1920 and widens to 3413.
                if (mAspectRatio > viewRatio) {
                    width = (int) (height * mAspectRatio);
                } else {
                    height = (int) (width / mAspectRatio);
                }
                break;
            default:
                // Fit shrinks the long side instead: the same 1080x1920 box with ratio 16/9 keeps
                // width 1080 and gets height 607, because the int cast truncates 607.5.
                if (mAspectRatio > viewRatio) {
                    height = (int) (width / mAspectRatio);
                } else {
                    width = (int) (height * mAspectRatio);
                }
                break;
        }
        // The second pass uses EXACTLY specs, so FrameLayout measures its children again against
        // the adjusted box and stores that box as the final size.
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }
}
