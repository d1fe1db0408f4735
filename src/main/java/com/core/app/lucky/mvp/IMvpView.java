package com.core.app.lucky.mvp;

/**
 * MVP的View接口
 */
public interface IMvpView {
    /**
     * 是否是活着的，相对于presenter来说，mvpview是否已经被释放
     */
    boolean isActive();
}
