/*
 * Moves a header down above the target and a footer up below it by two offsets, mPullOffset and
 * mPushOffset, which layoutChildren turns into child positions. onInterceptTouchEvent takes over a
 * vertical drag only when the target is already at its top or bottom. onTouchEvent then turns the
 * damped finger distance into an offset and reports it to the listener. On release past the
 * threshold, which is the header's or footer's measured height, the header animates into place and
 * a load starts. Otherwise the offset animates back to zero. A refresh or load in progress blocks
 * new drags until code calls setRefreshing(false) or setLoadMore(false).
 */
package com.core.app.lucky.calendar.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Wraps one scrolling child (the target) with a header that is pulled down to refresh and a footer
 * that is pushed up to load more. The header and footer views are given by the caller.
 */
public class SuperSwipeRefreshLayout extends ViewGroup {

    /**
     * The offset moves half as far as the finger: a 100 px drag gives a 50 px offset.
     */
    private static final float DRAG_RATE = 0.5f;
    private static final int ANIMATE_DURATION = 200;
    /**
     * Threshold used while the header or footer has no measured height, for example before any
     * view is set.
     */
    private static final int DEFAULT_THRESHOLD_DP = 60;

    /**
     * The drag mode is chosen in onInterceptTouchEvent and read by onTouchEvent until the finger
     * lifts.
     */
    private static final int DRAG_NONE = 0;
    private static final int DRAG_PULL = 1;
    private static final int DRAG_PUSH = 2;

    /**
     * Both containers are added in the constructor, so they are always children; the target is the
     * first other child.
     */
    private final FrameLayout mHeaderContainer;
    private final FrameLayout mFooterContainer;
    private View mTarget;

    private OnPullRefreshListener mPullRefreshListener;
    private OnPushLoadMoreListener mPushLoadMoreListener;

    /**
     * Pixels the header is pulled down and the footer is pushed up; 0 means hidden.
     */
    private int mPullOffset;
    private int mPushOffset;
    private boolean mRefreshing;
    private boolean mLoadingMore;
    private boolean mTargetScrollWithLayout = true;

    private final int mTouchSlop;
    private final int mDefaultThreshold;
    private int mDragMode = DRAG_NONE;
    private float mInitialY;
    /**
     * null means nothing has been reported yet in this gesture, so the first move always calls
     * onPullEnable or onPushEnable.
     */
    private Boolean mDragEnable;
    /**
     * Kept so that a new animation of the same offset cancels the running one instead of competing
     * with it.
     */
    private ValueAnimator mPullAnimator;
    private ValueAnimator mPushAnimator;

    public SuperSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public SuperSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // 60 dp at density 3 is 180 px.
        mDefaultThreshold = (int) (DEFAULT_THRESHOLD_DP * context.getResources().getDisplayMetrics().density);
        mHeaderContainer = new FrameLayout(context);
        mFooterContainer = new FrameLayout(context);
        addView(mHeaderContainer);
        addView(mFooterContainer);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The header draws over the target when the target does not move with it.
        mHeaderContainer.bringToFront();
    }

    public void setHeaderView(View view) {
        mHeaderContainer.removeAllViews();
        mHeaderContainer.addView(view, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setFooterView(View view) {
        mFooterContainer.removeAllViews();
        mFooterContainer.addView(view, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setOnPullRefreshListener(OnPullRefreshListener listener) {
        mPullRefreshListener = listener;
    }

    public void setOnPushLoadMoreListener(OnPushLoadMoreListener listener) {
        mPushLoadMoreListener = listener;
    }

    /**
     * True: the target moves down with the header; false: the header slides over the target.
     */
    public void setTargetScrollWithLayout(boolean targetScrollWithLayout) {
        // The new mode applies at once, even while a header is showing.
        mTargetScrollWithLayout = targetScrollWithLayout;
        applyOffsets();
    }

    /**
     * Stops (false) or shows (true) the refresh header without telling the listener to load.
     */
    public void setRefreshing(boolean refreshing) {
        if (refreshing) {
            setRefreshing(true, false);
            return;
        }
        // Captured before clearing, so onAllFinished fires only when a refresh was actually
        // stopped, and only once the header has fully retracted.
        boolean wasRefreshing = mRefreshing;
        mRefreshing = false;
        // If another pull animation starts first, this one is cancelled and its end callback is
        // skipped.
        animatePull(0, () -> {
            if (wasRefreshing && mPullRefreshListener != null) {
                mPullRefreshListener.onAllFinished();
            }
        });
    }

    /**
     * Starts a refresh from code; with notify the listener loads once the header is in place.
     */
    public void setRefreshing(boolean refreshing, boolean notify) {
        if (!refreshing) {
            setRefreshing(false);
            return;
        }
        // Set before the animation starts, so touches are no longer intercepted from this moment.
        mRefreshing = true;
        animatePull(getPullThreshold(), () -> {
            // The check on mRefreshing skips the load if the refresh was stopped before the header
            // arrived.
            if (notify && mRefreshing && mPullRefreshListener != null) {
                mPullRefreshListener.onLoadComplete();
            }
        });
    }

    /**
     * Stops (false) the load-more footer.
     */
    public void setLoadMore(boolean loadMore) {
        // Unlike setRefreshing, nothing is called back when the footer animation ends.
        mLoadingMore = loadMore;
        animatePush(loadMore ? getPushThreshold() : 0);
    }

    /**
     * The first non-container child is cached for the life of this view.
     */
    private View getTarget() {
        if (mTarget == null) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child != mHeaderContainer && child != mFooterContainer) {
                    mTarget = child;
                    break;
                }
            }
        }
        return mTarget;
    }

    private int getPullThreshold() {
        int height = mHeaderContainer.getMeasuredHeight();
        // Taking the header's height as the threshold means the header must be fully shown to
        // trigger a refresh.
        return height > 0 ? height : mDefaultThreshold;
    }

    private int getPushThreshold() {
        int height = mFooterContainer.getMeasuredHeight();
        return height > 0 ? height : mDefaultThreshold;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size offered by the parent is used whatever the spec mode, so this view always fills
        // that size.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        int innerWidth = MeasureSpec.makeMeasureSpec(width - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
        View target = getTarget();
        if (target != null) {
            // The target gets exactly the padded inner size.
            target.measure(innerWidth, MeasureSpec.makeMeasureSpec(height - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY));
        }
        // UNSPECIFIED lets the header and footer take their natural height, and that height
        // becomes the threshold.
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        mHeaderContainer.measure(innerWidth, unspecified);
        mFooterContainer.measure(innerWidth, unspecified);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        layoutChildren();
    }

    private void layoutChildren() {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int right = getMeasuredWidth() - getPaddingRight();
        View target = getTarget();
        if (target != null) {
            // With header height 120 and mPullOffset 50, the header spans top-70 to top+50, so 50
            // px of it show. The target moves down 50 only when it scrolls with the layout. A push
            // offset of 40 moves it up 40.
            int offset = (mTargetScrollWithLayout ? mPullOffset : 0) - mPushOffset;
            target.layout(left, top + offset, right, top + offset + target.getMeasuredHeight());
        }
        mHeaderContainer.layout(left, top + mPullOffset - mHeaderContainer.getMeasuredHeight(), right, top + mPullOffset);
        // The footer's top edge rises mPushOffset pixels above the padded bottom.
        int footerTop = getMeasuredHeight() - getPaddingBottom() - mPushOffset;
        mFooterContainer.layout(left, footerTop, right, footerTop + mFooterContainer.getMeasuredHeight());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View target = getTarget();
        // While a refresh or load runs, the target keeps all touches and scrolls normally.
        if (!isEnabled() || target == null || mRefreshing || mLoadingMore) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Each gesture starts with no mode and no threshold state reported.
                mInitialY = ev.getY();
                mDragMode = DRAG_NONE;
                mDragEnable = null;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mInitialY;
                // A pull starts only after moving down past the slop, with a listener set and the
                // target unable to scroll further up. Moving the start by the slop keeps the
                // offset from jumping. Example: slop 8, down at 100, move at 110 gives a start of
                // 108 and an offset of 1.
                if (dy > mTouchSlop && mPullRefreshListener != null && !target.canScrollVertically(-1)) {
                    mInitialY += mTouchSlop;
                    mDragMode = DRAG_PULL;
                } else if (-dy > mTouchSlop && mPushLoadMoreListener != null && !target.canScrollVertically(1)) {
                    mInitialY -= mTouchSlop;
                    mDragMode = DRAG_PUSH;
                }
                break;
            default:
                break;
        }
        // Once a mode is set, this returns true and takes the rest of the gesture from the target.
        return mDragMode != DRAG_NONE;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Claiming DOWN keeps the following events of the gesture coming here when no
                // child took the touch.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mDragMode == DRAG_PULL) {
                    // Example: start 108, finger at 308 gives (200 * 0.5) = 100. Moving above the
                    // start clamps the offset to 0.
                    int distance = (int) Math.max(0, (ev.getY() - mInitialY) * DRAG_RATE);
                    setPullOffset(distance);
                    mPullRefreshListener.onPullDistance(distance);
                    notifyDragEnable(distance >= getPullThreshold());
                } else if (mDragMode == DRAG_PUSH) {
                    int distance = (int) Math.max(0, (mInitialY - ev.getY()) * DRAG_RATE);
                    setPushOffset(distance);
                    mPushLoadMoreListener.onPushDistance(distance);
                    notifyDragEnable(distance >= getPushThreshold());
                }
                return mDragMode != DRAG_NONE;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The mode is read before it is reset, so the release is handled only for the drag
                // that was running.
                int mode = mDragMode;
                mDragMode = DRAG_NONE;
                if (mode == DRAG_PULL) {
                    // The refresh triggers when the offset reached the header height at release.
                    // onStartRefresh fires at once, and onLoadComplete fires after the header
                    // animates into place.
                    if (mPullOffset >= getPullThreshold()) {
                        mPullRefreshListener.onStartRefresh();
                        setRefreshing(true, true);
                    } else {
                        animatePull(0, null);
                    }
                } else if (mode == DRAG_PUSH) {
                    if (mPushOffset >= getPushThreshold()) {
                        // onLoadMore is called right away; it does not wait for the footer
                        // animation.
                        setLoadMore(true);
                        mPushLoadMoreListener.onLoadMore();
                    } else {
                        animatePush(0);
                    }
                }
                // Touches that were never dragged are not reported as handled.
                return mode != DRAG_NONE;
            default:
                return false;
        }
    }

    /**
     * Reports only changes. Example: a pull reaching false, false, true, true calls
     * onPullEnable(false) and then onPullEnable(true).
     */
    private void notifyDragEnable(boolean enable) {
        if (mDragEnable != null && mDragEnable == enable) {
            return;
        }
        mDragEnable = enable;
        if (mDragMode == DRAG_PULL) {
            mPullRefreshListener.onPullEnable(enable);
        } else {
            mPushLoadMoreListener.onPushEnable(enable);
        }
    }

    private void setPullOffset(int offset) {
        // Skipping equal values avoids a relayout on every move event that does not change the
        // offset.
        if (offset != mPullOffset) {
            mPullOffset = offset;
            applyOffsets();
        }
    }

    private void setPushOffset(int offset) {
        if (offset != mPushOffset) {
            mPushOffset = offset;
            applyOffsets();
        }
    }

    /**
     * Moves the children at once, unless a layout pass is pending: laying the target out by hand
     * then would clear its pending layout (e.g. of rows just inserted) without running it.
     */
    private void applyOffsets() {
        if (!isLayoutRequested()) {
            layoutChildren();
        }
    }

    /**
     * Cancelling marks the old animator, so its end action does not run.
     */
    private void animatePull(int to, Runnable end) {
        if (mPullAnimator != null) {
            mPullAnimator.cancel();
        }
        mPullAnimator = animate(mPullOffset, to, true, end);
    }

    private void animatePush(int to) {
        if (mPushAnimator != null) {
            mPushAnimator.cancel();
        }
        mPushAnimator = animate(mPushOffset, to, false, null);
    }

    private ValueAnimator animate(int from, int to, boolean pull, Runnable end) {
        ValueAnimator animator = ValueAnimator.ofInt(from, to);
        // When from equals to, the duration is 0: nothing visibly moves, but the end action still
        // runs.
        animator.setDuration(from == to ? 0 : ANIMATE_DURATION);
        animator.addUpdateListener(animation -> {
            int value = (int) animation.getAnimatedValue();
            if (pull) {
                setPullOffset(value);
            } else {
                setPushOffset(value);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            // Android calls onAnimationEnd after onAnimationCancel too; this flag keeps the end
            // action to animations that ran to the end.
            private boolean mCanceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                mCanceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!mCanceled && end != null) {
                    end.run();
                }
            }
        });
        animator.start();
        return animator;
    }

    public interface OnPullRefreshListener {
        /** A pull was released past the header: the refresh starts. */
        void onStartRefresh();

        /** The header reached its refreshing position: load now. */
        void onLoadComplete();

        /**
         * Called on every move of a pull with the damped distance in pixels.
         */
        void onPullDistance(int distance);

        /** True once the pull is far enough to refresh on release. */
        void onPullEnable(boolean enable);

        /** The header has retracted after setRefreshing(false). */
        void onAllFinished();
    }

    public interface OnPushLoadMoreListener {
        /**
         * Called once on release past the footer threshold, after the footer starts moving into
         * place.
         */
        void onLoadMore();

        /**
         * Called on every move of a push with the damped distance in pixels.
         */
        void onPushDistance(int distance);

        /** True once the push is far enough to load on release. */
        void onPushEnable(boolean enable);
    }
}
