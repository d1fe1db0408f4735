package com.belralin.playersdk.videoplayer.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * A main-thread Handler that holds its owner weakly and drops messages once the owner is gone.
 */
public class NoLeakHandler<T> extends Handler {
    private final WeakReference<T> mOwner;

    public NoLeakHandler(T owner) {
        super(Looper.getMainLooper());
        mOwner = new WeakReference<>(owner);
    }

    @Override
    public final void handleMessage(Message msg) {
        T owner = mOwner.get();
        if (owner != null) {
            handleNoLeakMessage(msg, owner);
        }
    }

    protected void handleNoLeakMessage(Message msg, T owner) {
    }
}
