/*
 * Hosts the bottom-tab shell of the app: onInit binds the views, places a home fragment and a
 * video fragment into two separate containers, and switches between them by toggling container
 * visibility rather than by replacing fragments. Tab clicks go through changeFragment, which
 * either refreshes the current tab or swaps visibility and the user-visible flags. HomePageEvent
 * messages from the event bus slide the bottom bar in or out, and back presses go through a
 * two-press exit window. The event-bus and network-receiver registrations made in onInit are
 * undone in onDestroy.
 */
package com.core.app.lucky.calendar;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.RadioButton;

import com.core.app.lucky.calendar.busevent.HomePageEvent;
import com.core.app.lucky.calendar.common.ToastUtils;
import com.core.app.lucky.calendar.common.network.NetworkChangeReceiver;
import com.core.app.lucky.calendar.feed.utils.VideoUtil;
import com.core.app.lucky.calendar.home.view.HomeFragment;
import com.core.app.lucky.calendar.library.EventBusHelper;
import com.core.app.lucky.calendar.library.PermissionHelper;
import com.core.app.lucky.calendar.library.glide.ImageLoader;
import com.core.app.lucky.calendar.video.VideoFragment;
import com.core.app.lucky.mvp.BaseMvpActivity;
import com.core.app.lucky.mvp.BaseMvpFragment;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseMvpActivity<MainPresenter> implements IMainActivity,View.OnClickListener {
    private static final String TAG = "MainActivity";

    /** 底部Tab动画时长 */
    private static final int DURATION_ANIMATION_EXIT = 250;

    /** 按两次退出时间差 */
    private static final int BACK_PRESS_DIFF = 2000;

    /** 标签-首页 */
    private RadioButton mTabIndex;

    /** 标签-视频 */
    private RadioButton mTabVideo;

    /** 标签-个人中心 */
    private RadioButton mTabPersonalCenter;

    /** bottom tab */
    private View mBottomTabView;

    /** Home fragment container */
    private View mHomeView;

    /** Video fragment container */
    private View mVideoView;

    /** Personal center fragment */
    private View mPersonalCenterView;

    /** home fragment */
    private HomeFragment mHomeFragment;

    /** video fragment */
    private VideoFragment mVideoFragment;

    /** bottom tab隐藏动画 */
    private Animator mHideAnimator;

    /** bottom tab显示动画 */
    private Animator mAppearAnimator;

    /** 按返回键退出计时 */
    private long mFirstBackPressedTime = 0;

    /** 当前Tab */
    private BaseMvpFragment mCurrentFragment;

    /** 全屏播放view容器 */
    private ViewGroup mVideoPlayFullScreenView;

    /**
     * Created and registered in onInit and unregistered in onDestroy, so it must stay non-null
     * between the two.
     */
    private BroadcastReceiver mNetworkChangedReceiver;

    @Override
    protected MainPresenter createPresenter() {
        // The presenter receives this activity as its IMainActivity view.
        return new MainPresenter(this);
    }

    @Override
    public boolean isActive() {
        return isActivityActive();
    }

    @Override
    protected void onInit(Bundle savedInstanceState) {
        // Registered first so handleBusEvent can receive HomePageEvent posts; paired with the
        // unregister call in onDestroy.
        EventBusHelper.register(this);

        mHomeView = findViewById(R.id.main_fragment_home);
        mVideoView = findViewById(R.id.main_fragment_video);
        mPersonalCenterView = findViewById(R.id.main_fragment_personal_center);
        mBottomTabView = findViewById(R.id.view_tab);
        mTabIndex = findViewById(R.id.view_tab_index);
        mTabVideo = findViewById(R.id.view_tab_video);
        mTabPersonalCenter = findViewById(R.id.view_tab_personal_center);
        mVideoPlayFullScreenView = findViewById(R.id.video_full_screen_container);

        mTabIndex.setOnClickListener(this);
        mTabVideo.setOnClickListener(this);
        mTabPersonalCenter.setOnClickListener(this);


        setTabTouchListener();

        mHomeFragment = HomeFragment.newInstance();
        mVideoFragment = VideoFragment.newInstance();
        // Each fragment gets its own container and both stay attached; only container visibility
        // decides which one is shown.
        replaceFragment(R.id.main_fragment_home, mHomeFragment);
        replaceFragment(R.id.main_fragment_video, mVideoFragment);

        // Sets mCurrentFragment, which changeFragment needs to be non-null before it will switch
        // tabs.
        showFragment(mHomeFragment);

        // Posted so the height is read after the bar has been laid out; read directly here, the
        // measured height would still be 0.
        mBottomTabView.post(new Runnable() {
            @Override
            public void run() {
                mHomeFragment.setMainBottomTabHeight(mBottomTabView.getMeasuredHeight());
            }
        });

        // 处理权限申请
        PermissionHelper.requestPermission(this, PermissionHelper.REQUEST_CODE);

        registerNetworkChangeReceiver();
    }

    /**
     * bottom tab栏点击监听
     */
    private void setTabTouchListener() {
        // Returning true consumes touches that reach the bar itself rather than its buttons, which
        // get them first, so taps on the bar's empty area don't fall through to the content
        // beneath.
        findViewById(R.id.view_tab).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    /**
     * 注册网络状态改变广播
     */
    private void registerNetworkChangeReceiver() {
        mNetworkChangedReceiver = new NetworkChangeReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mNetworkChangedReceiver, filter);
    }

    /**
     * 更换Fragment
     * @param baseMvpFragment
     */
    private void changeFragment(BaseMvpFragment baseMvpFragment) {
        // A null current fragment means showFragment has not run yet, so nothing is switched.
        if (mCurrentFragment == null || baseMvpFragment == null) {
            return;
        }

        // Tapping the tab that is already selected refreshes its data instead of switching.
        if (mCurrentFragment == baseMvpFragment) {
            baseMvpFragment.refreshCurrentTabData();
        } else {
            // The old tab is marked hidden before the new one is shown and its video player is
            // reset.
            mCurrentFragment.setUserVisible(false);
            baseMvpFragment.setUserVisible(true);
            showFragment(baseMvpFragment);
            baseMvpFragment.resetVideoPlayer();
        }
    }


    /**
     * 切换Fragment
     */
    private void replaceFragment(int id, Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(id, fragment);
        // Doesn't throw if the activity state is already saved; the transaction runs
        // asynchronously, so the fragment is not attached yet when this returns.
        fragmentTransaction.commitAllowingStateLoss();
    }


    private void showFragment(BaseMvpFragment baseMvpFragment) {
        mCurrentFragment = baseMvpFragment;
        // Only HomeFragment and VideoFragment map to a container; any other fragment becomes
        // current without any change to visibility.
        if (baseMvpFragment instanceof HomeFragment) {
            mHomeView.setVisibility(View.VISIBLE);
            mVideoView.setVisibility(View.GONE);
        } else if (baseMvpFragment instanceof VideoFragment) {
            mVideoView.setVisibility(View.VISIBLE);
            mHomeView.setVisibility(View.GONE);
        }
    }

    /**
     * 拦截退出
     */
    @Override
    protected void onFragmentBackPressFinished() {
        // Exit handling runs only when VideoUtil allows a back press for the full-screen
        // container. Because mFirstBackPressedTime starts at 0, the first press always shows the
        // toast. For example, presses at 10000 and 11500 ms differ by 1500, which is under 2000,
        // so the activity exits. Presses at 10000 and 12500 ms differ by 2500, so the toast shows
        // again and the window restarts from 12500.
        if (VideoUtil.canBackWhenVideoPlayFullScreen(mVideoPlayFullScreenView)) {
            long currentPressedTime = System.currentTimeMillis();
            if ((currentPressedTime - mFirstBackPressedTime) >= BACK_PRESS_DIFF) {
                ToastUtils.showShort(this, R.string.press_twice_to_exit);
                mFirstBackPressedTime = currentPressedTime;
            } else {
                super.onFragmentBackPressFinished();
            }
        }
    }

    /**
     * Returns the same container that VideoUtil receives on back press and on resume.
     */
    public ViewGroup getVideoPlayFullScreenView() {
        return mVideoPlayFullScreenView;
    }

    /**
     * Each animator is built once on first use and then reused. Its listener captures the visible
     * value from that first call; this matches because the hide branch runs only for GONE and the
     * appear branch for every other value. Both animators slide the bar 200 pixels on translationY
     * over 250 ms and set its visibility when the animation starts.
     */
    private void setBottomTabVisible(final int visible) {
        if (visible == View.GONE) {
            if (mHideAnimator == null) {
                mHideAnimator = ObjectAnimator.ofFloat(mBottomTabView, "translationY", 0, 200);
                mHideAnimator.setDuration(DURATION_ANIMATION_EXIT);
                mHideAnimator.setInterpolator(new DecelerateInterpolator(1.5f));
                mHideAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        mBottomTabView.setVisibility(visible);
                    }
                });
            }
            mHideAnimator.start();
        } else {
            if (mAppearAnimator == null) {
                mAppearAnimator = ObjectAnimator.ofFloat(mBottomTabView, "translationY", 200, 0);
                mAppearAnimator.setDuration(DURATION_ANIMATION_EXIT);
                mAppearAnimator.setInterpolator(new DecelerateInterpolator(1.5f));
                mAppearAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        mBottomTabView.setVisibility(visible);
                    }
                });
            }
            mAppearAnimator.start();
        }
    }

    /**
     * The view and animator calls below need the main thread, and POSTING delivers on the poster's
     * thread, so HomePageEvent must be posted from the main thread. The Object parameter receives
     * every posted event type; only HomePageEvent is acted on.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void handleBusEvent(Object event) {
        if (event instanceof HomePageEvent) {
            HomePageEvent homePageEvent = (HomePageEvent)event;
            int visible = homePageEvent.displayBottomTab() ? View.VISIBLE : View.GONE;
            setBottomTabVisible(visible);
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_main;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on each resume, not only at creation, so the full-screen container's setting is
        // applied again after returning to the activity.
        VideoUtil.hideFullScreenNavigationBar(mVideoPlayFullScreenView);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Image requests are paused while the activity is stopped.
        ImageLoader.pauseAllRequests(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Needs the registration from onInit; unregistering a receiver that was never registered
        // throws IllegalArgumentException.
        unregisterReceiver(mNetworkChangedReceiver);
        EventBusHelper.unregister(this);
    }

    @Override
    public void onClick(View v) {
        // Each tab button unchecks the other two by hand; the personal-center tab switches no
        // fragment.
        switch (v.getId()) {
            case R.id.view_tab_index:
                mTabVideo.setChecked(false);
                mTabPersonalCenter.setChecked(false);
                changeFragment(mHomeFragment);
                break;
            case R.id.view_tab_video:
                mTabIndex.setChecked(false);
                mTabPersonalCenter.setChecked(false);
                changeFragment(mVideoFragment);
                break;
            case R.id.view_tab_personal_center:
                mTabIndex.setChecked(false);
                mTabVideo.setChecked(false);
                break;
            default:
                break;
        }
    }
}
