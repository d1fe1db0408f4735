/*
 * Maps full screen to landscape and small screen to portrait by requesting an activity
 * orientation, then reads the current configuration back instead of keeping a flag. Toggles arrive
 * from the shared player click manager or from fullScreenChange, and listeners are told at once.
 * The activity must forward onConfigurationChanged, onBackPressed and onDestroy; leaving landscape
 * posts a task that locks the screen to portrait.
 */
package com.belralin.playersdk.videoplayer;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Handler;
import android.util.Log;

import com.belralin.playersdk.videoplayer.listener.FullScreenChangeListener;
import com.belralin.playersdk.videoplayer.listener.PlayerClickListenerManager;
import com.belralin.playersdk.videoplayer.listener.SimplePlayerClick;
import com.belralin.playersdk.videoplayer.util.PlayerViewUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 全屏控制器，你的activity里面持有此对象就可以
 */
public class FullScreenController {
    private static final String TAG = FullScreenController.class.getSimpleName();
    private List<FullScreenChangeListener> fullScreenChangeListenerList = new ArrayList<>();
    private Activity mActivity;
    /**
     * With no looper given, it posts to the looper of the thread that builds the controller.
     */
    private Handler mHandler = new Handler();
    private Runnable mResetTask = new Runnable() {
        @Override
        public void run() {
            if (!isFullScreen()) { //从全屏退出或在非全屏情况下重置方向
                resetSensor();
            }
        }
    };

    /**
     * An activity already in landscape is forced back to portrait; no listener can be registered
     * yet, so none is told.
     */
    public FullScreenController(Activity activity) {
        this.mActivity = activity;
        PlayerClickListenerManager.getInstance().register(simplePlayerClick);
        if (isFullScreen()) {
            toSmallScreen();
        }
    }

    /**
     * A zero-delay post runs after this callback returns, and the task checks the orientation
     * again, so a quick return to landscape skips the reset.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //全屏时，取消待执行的方向重置
            mHandler.removeCallbacks(mResetTask);
        } else {
            //退出全屏后重置为竖屏方向
            mHandler.postDelayed(mResetTask, 0);
        }
    }

    private void resetSensor() {
        if (mActivity != null) {
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    private void toFullScreen() {
        if (mActivity != null) {
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
        // Listeners are told before the rotation is applied, so isFullScreen may still report the
        // old state inside the callback.
        updateFullScreenChange(true);
    }

    private void toSmallScreen() {
        if (mActivity != null) {
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        updateFullScreenChange(false);
    }

    /**
     * This changes only once the rotation is applied; with no activity it is false.
     */
    public boolean isFullScreen() {
        return mActivity != null && mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * 尝试切换全屏状态。多窗口模式下直接返回不进行处理。
     */
    public void fullScreenChange() {
        if (PlayerViewUtil.isInMultiWindowMode(mActivity)) {//多窗口模式时，不支持全屏/非全屏操作
            return;
        }

        if (!isFullScreen()) {
            toFullScreen();
        } else {
            toSmallScreen();
        }
    }

    /**
     * Unregistering drops the singleton click manager's reference to this controller and its
     * activity.
     */
    public void onDestroy() {
        PlayerClickListenerManager.getInstance().unRegister(simplePlayerClick);
        mHandler.removeCallbacks(mResetTask);
    }

    /**
     * True means the press was consumed by leaving full screen.
     */
    public boolean onBackPressed() {
        if (isFullScreen()) {
            toSmallScreen();
            Log.d(TAG, "onBackPressed: ");
            return true;
        }
        return false;
    }

    /**
     * Duplicates are found with equals and ignored, so each listener is called once per change.
     */
    public void registerFullScreenChangeListener(FullScreenChangeListener fullScreenChangeListener) {
        if (fullScreenChangeListenerList.contains(fullScreenChangeListener)) {
            return;
        }
        fullScreenChangeListenerList.add(fullScreenChangeListener);
    }

    public void unRegisterFullScreenChangeListener(FullScreenChangeListener fullScreenChangeListener) {
        if (fullScreenChangeListenerList.contains(fullScreenChangeListener)) {
            fullScreenChangeListenerList.remove(fullScreenChangeListener);
        }
    }

    private void updateFullScreenChange(boolean fullScreen) {
        for (FullScreenChangeListener fullScreenChangeListener : fullScreenChangeListenerList) {
            fullScreenChangeListener.fullScreenChange(fullScreen);
        }
    }

    private SimplePlayerClick simplePlayerClick = new SimplePlayerClick() {
        @Override
        public void onChangeScreenClick() {
            fullScreenChange();
        }
    };
}
