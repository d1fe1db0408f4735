/*
 * Presents a TextureView whose SurfaceTexture can outlive a planned removal from its parent. The
 * view registers itself as its own surface listener and forwards each callback to one outside
 * listener. tempDetachWindow marks the next detach. onDetachedFromWindow then stores the current
 * texture. While it is stored, onSurfaceTextureDestroyed returns false and tells no one. The
 * attach-state listener then puts the stored texture back into the view, unless
 * extractSurfaceTexture asked for it, and clears the stored reference.
 */
package com.belralin.playersdk.videoplayer.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.util.Log;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

/**
 * Keeps its SurfaceTexture alive when removed from and re-added to a parent after
 * tempDetachWindow(), and forwards surface callbacks to an outside listener.
 */
public class CustomTextureView extends TextureView implements TextureView.SurfaceTextureListener
        ,View.OnAttachStateChangeListener{

    /**
     * Outside listener that receives forwarded callbacks; while null, callbacks go nowhere.
     */
    private TextureView.SurfaceTextureListener mOrigListener;
    /**
     * Set only by tempDetachWindow and cleared by the next onDetachedFromWindow, so each call
     * covers a single detach.
     */
    private boolean mShouldSavedSurfaceTexture = false;
    /**
     * Non-null only from a marked detach until onViewDetachedFromWindow clears it; while set, the
     * destroy callback keeps the texture and is not forwarded.
     */
    private SurfaceTexture mSavedSurfaceTexture;
    /**
     * Once set by extractSurfaceTexture, the detach listener drops the stored texture instead of
     * putting it back, because the caller already holds it.
     */
    private boolean mExtractSurfaceTexture = false;

    public CustomTextureView(Context context) {
        super(context);
        init();
    }

    public CustomTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        addOnAttachStateChangeListener(this);
        // Registering itself goes through to the real TextureView listener; other listeners are wrapped.
        setSurfaceTextureListener(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Log.d("textureView","onPreDraw: onMeasure "+getContext() +","+getMeasuredHeight());
    }

    /**
     * Any listener other than this view is only stored for forwarding; passing null clears it, so
     * the framework listener stays this view.
     */
    public void setSurfaceTextureListener(TextureView.SurfaceTextureListener listener) {
        if (listener != this) {
            mOrigListener = listener;
        } else {
            super.setSurfaceTextureListener(listener);
        }
    }

    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        Log.d("PgcCustomTextureView","onSurfaceTextureAvailable: ");
        if (mOrigListener != null) {
            mOrigListener.onSurfaceTextureAvailable(surface, width, height);
        }
    }

    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        if (mOrigListener != null) {
            mOrigListener.onSurfaceTextureSizeChanged(surface, width, height);
        }
    }

    /**
     * Returning true lets TextureView release the texture, while returning false keeps it. The
     * outside listener hears of destruction only in the releasing case.
     */
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        Log.d("PgcCustomTextureView","onSurfaceTextureDestroyed: "+"(mSavedSurfaceTexture == null)"+(mSavedSurfaceTexture == null));
        if (mSavedSurfaceTexture == null){
            if (mOrigListener != null) {
                mOrigListener.onSurfaceTextureDestroyed(surface);
            }
        }
        return mSavedSurfaceTexture == null;
    }

    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        if (mOrigListener != null) {
            mOrigListener.onSurfaceTextureUpdated(surface);
        }
    }

    @Override
    public void onViewAttachedToWindow(View v) {

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        Log.d("PgcCustomTextureView","onDetachedFromWindow: "+"mShouldSavedSurfaceTexture="+mShouldSavedSurfaceTexture);
         // Only a detach announced by tempDetachWindow keeps the texture; any other detach
         // releases it. Must run before super, which tears down the surface and calls
         // onSurfaceTextureDestroyed; that check needs the saved texture.
         if (mShouldSavedSurfaceTexture) {
             mSavedSurfaceTexture = getSurfaceTexture();
             mShouldSavedSurfaceTexture = false;
         }
        super.onDetachedFromWindow();
    }

    @SuppressLint("NewApi")
    @Override
    public void onViewDetachedFromWindow(View v) {
        Log.d("PgcCustomTextureView","onViewDetachedFromWindow: "+"mSavedSurfaceTexture="+mSavedSurfaceTexture);
        // A stored texture is either put back into this view, so it is reused on reattach, or
        // dropped after extraction; either way the stored reference is cleared.
        if (mSavedSurfaceTexture != null) {
            if (!mExtractSurfaceTexture) {
                // Skips the reinstall when the view already holds that same texture.
                if (getSurfaceTexture() != mSavedSurfaceTexture) {
                    setSurfaceTexture(mSavedSurfaceTexture);
                }
            }
            mSavedSurfaceTexture = null;
        }
    }

    /**
     * Must be called before the view is removed from its parent; it affects only the next
     * onDetachedFromWindow.
     */
    public void tempDetachWindow(){
        mShouldSavedSurfaceTexture = true;
    }

    /**
     * Returns the current texture, or null with no detach when none exists yet. It requires a
     * ViewGroup parent and removes the view, then re-adds it at its old index with its old layout
     * params.
     */
    private SurfaceTexture extractSurfaceTexture() {
        SurfaceTexture surface = getSurfaceTexture();
        if(surface == null){
            return surface;
        }
        mExtractSurfaceTexture = true;
        tempDetachWindow();
        ViewGroup parent = (ViewGroup) getParent();
        int index = parent.indexOfChild(this);
        parent.removeView(this);
        parent.addView(this, index, getLayoutParams());
        return surface;
    }
}
