/*
 * Paired hooks; PlayerControllerViewBase calls bind on attach and unBind on detach.
 */
package com.belralin.playersdk.videoplayer.base;

public abstract class BasePresenter {
    protected abstract void bind();

    protected abstract void unBind();
}
