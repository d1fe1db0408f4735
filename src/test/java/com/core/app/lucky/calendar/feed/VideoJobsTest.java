/*
 * Checks the host's video tab on Robolectric: its channels and rows, the inline player that lives
 * in one row at a time, full screen, and the video page a row opens with its recommendations.
 * setUp clears the video caches, reports a Wi-Fi network, gives every media source a 30 s length
 * and builds the host on its video tab, then waits for rows. Robolectric has no renderer, so play
 * hands each new player its surface by hand; the row-level player lookup returning null is how the
 * tests see that a video stopped.
 */
package com.core.app.lucky.calendar.feed;

import static com.core.app.lucky.calendar.feed.FeedTestSupport.channels;
import static com.core.app.lucky.calendar.feed.FeedTestSupport.idle;
import static com.core.app.lucky.calendar.feed.FeedTestSupport.list;
import static com.core.app.lucky.calendar.feed.FeedTestSupport.visiblePage;
import static com.core.app.lucky.calendar.feed.FeedTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.belralin.playersdk.videoplayer.core.CustomTextureView;
import com.core.app.lucky.calendar.R;
import com.core.app.lucky.calendar.feed.bean.FeedDocument;
import com.core.app.lucky.calendar.feed.view.PlayerViewImpl;
import com.core.app.lucky.calendar.library.CacheHelper;
import com.core.app.lucky.calendar.videodetails.VideoPlayActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The video tab (VideoFragment) and its inline player, full screen, and the video page. */
@RunWith(RobolectricTestRunner.class)
public class VideoJobsTest {

    /**
     * Built in setUp on the video tab for each test.
     */
    private FeedHostActivity mHost;
    /**
     * The child fragment manager of videoFragment, where the pager's channel pages live;
     * visiblePage searches it.
     */
    private FragmentManager mPages;
    /**
     * The most recently created MediaPlayer, set by the create listener; once the video page is
     * built it is that page's player.
     */
    private MediaPlayer mMedia;

    @Before
    public void setUp() {
        // Both video caches are removed so the categories and rows come from the service in this
        // run.
        CacheHelper.remove("key_feeds_video");
        CacheHelper.remove("key_feed_video_categories");
        // A connected Wi-Fi network, so inline play starts without the mobile-network tip the
        // player shows on mobile data.
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Every video the service names plays for 30 s on Robolectric's MediaPlayer.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(30000, 0));
        // The listener overwrites mMedia on each creation, so it always names the newest player.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> mMedia = player);
        // With the video extra set the host opens its video tab; setup runs the whole
        // create-to-resume cycle.
        mHost = Robolectric.buildActivity(FeedHostActivity.class, new Intent().putExtra("video", true)).setup().get();
        mPages = mHost.videoFragment.getChildFragmentManager();
        waitForRows();
    }

    /**
     * Returns the visible page's list once it holds children, after 100 ms more for layout.
     */
    private RecyclerView waitForRows() {
        waitUntil("video rows", () -> visiblePage(mPages) != null && list(visiblePage(mPages)).getChildCount() > 0);
        idle(100);
        return list(visiblePage(mPages));
    }

    /**
     * Only positions laid out on screen work: for any other, findViewHolderForAdapterPosition
     * gives null and this throws.
     */
    private View row(int position) {
        return list(visiblePage(mPages)).findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Scans the row's orig_container for a PlayerViewImpl child; null means no inline player is
     * attached to that row.
     */
    private static PlayerViewImpl player(View row) {
        ViewGroup frame = row.findViewById(R.id.orig_container);
        for (int i = 0; i < frame.getChildCount(); i++) {
            if (frame.getChildAt(i) instanceof PlayerViewImpl) {
                return (PlayerViewImpl) frame.getChildAt(i);
            }
        }
        return null;
    }

    /** Taps a row's play icon; the renderer then gives the video its surface. */
    private PlayerViewImpl play(int position) {
        // The tap on the play icon puts a player into the row's container.
        row(position).findViewById(R.id.feed_video_pause_img).performClick();
        PlayerViewImpl player = player(row(position));
        assertNotNull(player);
        CustomTextureView texture = player.findViewById(R.id.player_video_surface_view);
        // Hands the player's TextureView a surface at 320 x 180, as a renderer would; without it
        // playback does not start.
        texture.onSurfaceTextureAvailable(new SurfaceTexture(0), 320, 180);
        idle(100);
        return player;
    }

    @Test
    public void videoChannelsListVideosAndOneVideoPlaysInlineAtATime() {
        TabLayout tabs = mHost.findViewById(R.id.feed_video_list_tabs);
        // One tab for each video channel the service returns.
        assertEquals(channels(true).size(), tabs.getTabCount());
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.video_item_container).getVisibility());

        play(0);
        assertEquals(View.GONE, row(0).findViewById(R.id.item_video_cover).getVisibility());
        // Playing row 1 takes the player out of row 0 and brings its cover back: one inline player
        // at a time.
        play(1);
        assertNull(player(row(0)));
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.item_video_cover).getVisibility());

        // Scrolled away, the video stops.
        View playing = row(1);
        // 3000 px moves row 1 well off screen.
        list(visiblePage(mPages)).scrollBy(0, 3000);
        idle(100);
        assertNull(player(playing));

        // So it does when the tab changes.
        list(visiblePage(mPages)).scrollBy(0, -3000);
        idle(100);
        play(0);
        // Row and list are held before the tab change, since visiblePage then returns the new
        // tab's page.
        View first = row(0);
        RecyclerView rows = list(visiblePage(mPages));
        tabs.getTabAt(1).select();
        idle(100);
        assertNull(player(first));
        assertEquals(View.VISIBLE, first.findViewById(R.id.item_video_cover).getVisibility());
        // Its row, reset again, holds no player to destroy.
        ((FeedListAdapter.ViewHolder) rows.getChildViewHolder(first)).videoContainerHolder.resetVideo();
    }

    /**
     * A tap on the tab already selected reloads its list; the wait ends when the adapter holds
     * exactly 12 items.
     */
    @Test
    public void aTapOnTheCurrentTabRefreshesItsList() {
        TabLayout tabs = mHost.findViewById(R.id.feed_video_list_tabs);
        ((View) tabs.getTabAt(0).view).performClick();
        waitUntil("12 rows", () -> list(visiblePage(mPages)).getAdapter().getItemCount() == 12);
    }

    @Test
    public void theInlineVideoGoesFullScreenAndBack() {
        PlayerViewImpl player = play(0);
        // The button only requests landscape; the player moves when the new configuration arrives,
        // which rotate delivers.
        player.findViewById(R.id.player_change_screen_layout).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, mHost.getRequestedOrientation());
        rotate(true);
        ViewGroup full = mHost.getVideoPlayFullScreenView();
        assertEquals(View.VISIBLE, full.getVisibility());
        // The same player instance is moved into the full-screen view, not a new one made.
        assertTrue(full.getChildAt(0) == player);

        player.findViewById(R.id.player_change_screen_layout).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, mHost.getRequestedOrientation());
        rotate(false);
        assertEquals(View.GONE, full.getVisibility());
        // Back in portrait the same instance is in row 0 again.
        assertTrue(player(row(0)) == player);
    }

    /** What the system does after the requested orientation: the host hears the new configuration. */
    private void rotate(boolean landscape) {
        // setQualifiers changes the app's resources; a copy of that configuration then goes to the
        // host's onConfigurationChanged, which moves the player.
        RuntimeEnvironment.setQualifiers(landscape ? "+land" : "+port");
        mHost.onConfigurationChanged(new Configuration(mHost.getResources().getConfiguration()));
        idle(100);
    }

    @Test
    public void aVideoOpensWhereItPlayedInlineListsRecommendationsAndPlaysOneTapped() {
        // The inline video plays first so the row has a position to hand over.
        play(0);
        // 2.5 s of playback, then the player's once-a-second progress timer (a real thread) reports it.
        idle(2500);
        FeedListAdapter adapter = (FeedListAdapter) list(visiblePage(mPages)).getAdapter();
        // The adapter keeps the inline playing position; 1000 ms is the least the 2.5 s of
        // playback must have been reported as.
        waitUntil("progress", () -> adapter.getVideoPlayingPosition() >= 1000);
        // The row's container tap opens VideoPlayActivity; the position travels in the VIDEO_DATA
        // bundle.
        row(0).findViewById(R.id.video_item_container).performClick();
        Intent open = shadowOf(mHost).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), open.getComponent().getClassName());
        Bundle data = open.getParcelableExtra(VideoPlayActivity.VIDEO_DATA);
        long position = data.getLong(VideoPlayActivity.VIDEO_LAST_PLAY_POSITION);
        assertTrue("position " + position, position >= 1000);
        // The inline player is removed once the video page is started.
        assertNull(player(row(0)));

        VideoPlayActivity page = Robolectric.buildActivity(VideoPlayActivity.class, open).setup().get();
        RecyclerView recs = page.findViewById(R.id.details_list);
        waitUntil("recommendations", () -> recs.getChildCount() > 0);
        assertEquals(View.VISIBLE, page.findViewById(R.id.recommend_layout).getVisibility());
        CustomTextureView texture = page.findViewById(R.id.player_video_surface_view);
        // The page's own player needs its surface too before it plays.
        texture.onSurfaceTextureAvailable(new SurfaceTexture(0), 320, 180);
        idle(100);
        // mMedia now names the page's player, which must play from at least the position handed
        // over, not from zero.
        waitUntil("playing from " + position, () -> mMedia.isPlaying() && mMedia.getCurrentPosition() >= position);

        // A tap on the first recommendation opens another video page.
        recs.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_video_rec_container).performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), next.getComponent().getClassName());
        FeedDocument doc = ((Bundle) next.getParcelableExtra(VideoPlayActivity.VIDEO_DATA))
                .getParcelable(VideoPlayActivity.VIDEO_DOCUMENT);
        assertTrue(doc.docid.startsWith("video_recommend-"));
        // The current video page finishes rather than stacking another.
        assertTrue(page.isFinishing());
    }
}
