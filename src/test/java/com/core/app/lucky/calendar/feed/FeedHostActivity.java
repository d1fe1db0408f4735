/*
 * Builds its whole view tree in code inside onInit on a FrameLayout root. In the default mode that
 * root holds the feed column and a hidden NetworkErrorLayout, and is passed to
 * FeedViewHelper.init. With the "video" extra it holds a VideoFragment committed synchronously
 * instead. Either way a hidden full-screen frame is added last and returned by
 * getVideoPlayFullScreenView. Tests read feedViewHelper or videoFragment directly; only the one
 * for the chosen mode is set, and the other stays null.
 */
package com.core.app.lucky.calendar.feed;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.core.app.lucky.calendar.MainActivity;
import com.core.app.lucky.calendar.R;
import com.core.app.lucky.calendar.huangli.view.HomeHuangLiCardLayout;
import com.core.app.lucky.calendar.video.VideoFragment;
import com.core.app.lucky.calendar.view.NetworkErrorLayout;
import com.core.app.lucky.calendar.view.lazyviewpager.LazyViewPager;

/**
 * Test host for the feed: a MainActivity (the list fragments and the inline player cast their host
 * to it) that holds only the feed views HomeFragment would hold, joined by FeedViewHelper, or,
 * with the extra "video", only VideoFragment.
 */
public class FeedHostActivity extends MainActivity {

    public FeedViewHelper feedViewHelper;
    public VideoFragment videoFragment;
    private FrameLayout mFullScreen;

    @Override
    protected int getLayoutResId() {
        return R.layout.layout_network_error;
    }

    /**
     * Both branches call setContentView with the built root, so the views the tests find are the
     * ones created here.
     */
    @Override
    protected void onInit(Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(this);
        // A generated id gives the fragment transaction below a container it can address.
        root.setId(View.generateViewId());
        mFullScreen = new FrameLayout(this);
        mFullScreen.setVisibility(View.GONE);
        if (getIntent().getBooleanExtra("video", false)) {
            setContentView(root);
            videoFragment = VideoFragment.newInstance();
            // commitNow runs the transaction before onInit returns, so the fragment is attached as
            // soon as setup() completes.
            getSupportFragmentManager().beginTransaction().add(root.getId(), videoFragment).commitNow();
        } else {
            LinearLayout feed = new LinearLayout(this);
            // Each view carries the app's resource id, so code that looks the feed views up by id
            // finds them in this tree.
            feed.setId(R.id.home_feed_layout);
            feed.setOrientation(LinearLayout.VERTICAL);
            HomeHuangLiCardLayout card = new HomeHuangLiCardLayout(this, null);
            card.setId(R.id.home_huangli_card_layout);
            // -1 is MATCH_PARENT. A height of 0 with no weight gives the card no room, which
            // leaves the space to the tabs and the pager.
            feed.addView(card, new LinearLayout.LayoutParams(-1, 0));
            TabLayout tabs = new TabLayout(this);
            tabs.setId(R.id.feed_list_tabs);
            feed.addView(tabs, new LinearLayout.LayoutParams(-1, -2));
            View line = new View(this);
            line.setId(R.id.feed_list_tab_div_line);
            // A 1-pixel divider under the tabs; -2 above is WRAP_CONTENT.
            feed.addView(line, new LinearLayout.LayoutParams(-1, 1));
            LazyViewPager pager = new LazyViewPager(this);
            pager.setId(R.id.feed_list_container);
            // Height 0 with weight 1 makes the pager fill whatever height the card, tabs and
            // divider leave.
            feed.addView(pager, new LinearLayout.LayoutParams(-1, 0, 1));
            root.addView(feed, new FrameLayout.LayoutParams(-1, -1));
            NetworkErrorLayout error = new NetworkErrorLayout(this);
            error.setId(R.id.network_error_layout);
            // Hidden at start; it sits over the feed in the same frame when shown.
            error.setVisibility(View.GONE);
            root.addView(error, new FrameLayout.LayoutParams(-1, -1));
            setContentView(root);
            feedViewHelper = new FeedViewHelper();
            feedViewHelper.init(root, getSupportFragmentManager());
        }
        // Added last, so when it is shown it is drawn above everything else in the root.
        root.addView(mFullScreen, new FrameLayout.LayoutParams(-1, -1));
    }

    @Override
    public ViewGroup getVideoPlayFullScreenView() {
        return mFullScreen;
    }
}
