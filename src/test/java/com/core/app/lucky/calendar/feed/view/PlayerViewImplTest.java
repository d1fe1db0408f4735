/*
 * Checks PlayerViewImpl's jobs as the feed card and video page use it: loading to playing,
 * progress and time text, pause and resume, the play button, seek bar drags, controls shown by
 * taps, the completion and error covers, handing a player to another view, removal, lazy release,
 * the mobile tip and full screen. PlayerHost supplies the activity, network, media and surface;
 * shadow clock time moves the media, while progress updates come from a real timer thread that
 * tick waits for. A 30 s media length makes the expected times and percentages exact.
 */
package com.core.app.lucky.calendar.feed.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.graphics.SurfaceTexture;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.belralin.playersdk.videoplayer.base.SdkContext;
import com.belralin.playersdk.videoplayer.core.CustomTextureView;
import com.belralin.playersdk.videoplayer.core.PlayParam;
import com.belralin.playersdk.videoplayer.state.PlayerState;
import com.core.app.lucky.calendar.R;
import com.core.app.lucky.calendar.feed.utils.VideoUtil;
import com.core.app.lucky.calendarview.SharedPrefsUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

/**
 * The player's jobs on the app's PlayerViewImpl, driven as the feed's video card and the video
 * page drive it.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerViewImplTest {
    /**
     * Built by each test or by playing; tearDown destroys it.
     */
    private PlayerHost h;

    @After
    public void tearDown() {
        if (h != null) {
            h.destroy();
        }
    }

    /**
     * Common start: Wi-Fi, the media served, play requested and the surface given, so the video is
     * playing on return.
     */
    private PlayerHost playing(String name) throws Exception {
        h = new PlayerHost(ConnectivityManager.TYPE_WIFI);
        PlayerHost.serve(name);
        h.play(name);
        h.surfaceReady();
        return h;
    }

    private <T extends View> T find(int id) {
        return h.player.findViewById(id);
    }

    private ViewGroup cover() {
        return (ViewGroup) h.player.getChildAt(2);
    }

    private String text(int id) {
        return ((TextView) find(id)).getText().toString();
    }

    /**
     * The shadow keeps the resource id a drawable was made from, so icons compare by drawable
     * resource.
     */
    private int icon(int id) {
        return shadowOf(((ImageView) find(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Down and up at the same point and instant make a tap, not a drag; the idle lets the player's
     * handlers run.
     */
    private void tap(float x, float y) {
        long now = SystemClock.uptimeMillis();
        h.player.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        h.player.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        h.idle();
    }

    @Test
    public void playsWithLoadingCoverThenProgressAndTime() throws Exception {
        h = new PlayerHost(ConnectivityManager.TYPE_WIFI);
        PlayerHost.serve("clip");
        h.play("clip");
        // Before the surface arrives the player holds status 7 and one cover child.
        assertEquals(7, PlayerState.mCurrentStatus);
        assertEquals(1, cover().getChildCount());

        h.surfaceReady();
        // Once the surface is given, playback starts and the cover is removed.
        assertEquals(0, cover().getChildCount());
        assertEquals(State.STARTED, h.media.getState());
        assertEquals(R.drawable.player_pause, icon(R.id.movie_play_pause_image));

        // 6000 ms on a 30000 ms clip is 20 %, so both bars read 20, the time 00:06 and the
        // duration 00:30.
        h.advance(6000);
        h.tick();
        assertEquals("00:06", text(R.id.player_time));
        assertEquals("00:30", text(R.id.player_duration));
        assertEquals(20, ((SeekBar) find(R.id.player_small_screen_seekBar)).getProgress());
        assertEquals(20, ((ProgressBar) find(R.id.player_bottom_seekBar)).getProgress());
    }

    @Test
    public void pausesAndResumesWithTheHost() throws Exception {
        playing("clip");
        h.advance(4000);
        h.player.pause();
        h.idle();
        assertEquals(State.PAUSED, h.media.getState());
        assertEquals(R.drawable.ic_video_play_btn, icon(R.id.movie_play_pause_image));
        // The shadow's position stays at 4000 through 5 s more of clock time, since a paused
        // player does not advance.
        h.advance(5000);
        assertEquals(4000, h.media.getCurrentPositionRaw());

        h.player.resume();
        h.idle();
        assertEquals(State.STARTED, h.media.getState());
        assertEquals(R.drawable.player_pause, icon(R.id.movie_play_pause_image));
    }

    @Test
    public void playPauseButtonToggles() throws Exception {
        playing("clip");
        find(R.id.movie_play_pause_image).performClick();
        h.idle();
        assertEquals(State.PAUSED, h.media.getState());
        find(R.id.movie_play_pause_image).performClick();
        h.idle();
        assertEquals(State.STARTED, h.media.getState());
    }

    @Test
    public void seekBarDragPreviewsTimeThenSeeks() throws Exception {
        playing("clip");
        // One tick so the player has reported progress before the drag.
        h.tick();
        SeekBar bar = find(R.id.player_small_screen_seekBar);
        SeekBar.OnSeekBarChangeListener drag = shadowOf(bar).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(bar);
        // 50 of the bar's 100 is 50 % of 30000 ms, 15000 ms, shown as 00:15 while still dragging.
        bar.setProgress(50);
        drag.onProgressChanged(bar, 50, true);
        assertEquals("00:15", text(R.id.player_time));
        // Only the release seeks; the video then plays on from 15000.
        drag.onStopTrackingTouch(bar);
        h.idle();
        assertEquals(15000, h.media.getCurrentPositionRaw());
        assertEquals(State.STARTED, h.media.getState());
    }

    @Test
    public void tapShowsControlsWhichHideByThemselvesOrOnTap() throws Exception {
        playing("clip");
        View controls = find(R.id.video_cover_view);
        View bottomBar = find(R.id.player_bottom_seekBar);
        // While playing, the controls start hidden.
        assertEquals(View.GONE, controls.getVisibility());

        // A tap inside the 720 x 405 player shows the controls and hides the thin bottom bar.
        tap(60, 200);
        assertEquals(View.VISIBLE, controls.getVisibility());
        assertEquals(View.GONE, bottomBar.getVisibility());
        // After 3.5 s the controls hide on their own and the bottom bar returns.
        h.advance(3500);
        assertEquals(View.GONE, controls.getVisibility());
        assertEquals(View.VISIBLE, bottomBar.getVisibility());

        tap(60, 200);
        assertEquals(View.VISIBLE, controls.getVisibility());
        // A tap while the controls show hides them within 500 ms.
        tap(60, 200);
        h.advance(500);
        assertEquals(View.GONE, controls.getVisibility());
    }

    @Test
    public void completionCoverReplaysFromTheStart() throws Exception {
        playing("clip");
        // One second past the 30 s length ends playback; status 2 comes with the replay view.
        h.advance(PlayerHost.DURATION_MS + 1000);
        assertEquals(2, PlayerState.mCurrentStatus);
        View replay = find(R.id.player_compete_restart);
        assertNotNull(replay);

        replay.performClick();
        h.idle();
        assertEquals(0, cover().getChildCount());
        assertEquals(State.STARTED, h.media.getState());
        // Replay starts again from position 0.
        assertEquals(0, h.media.getCurrentPositionRaw());
    }

    @Test
    public void errorCoverRetriesWhenTheMediaCannotBePlayed() throws Exception {
        h = new PlayerHost(ConnectivityManager.TYPE_WIFI);
        // addException makes preparing this source fail with an IOException.
        ShadowMediaPlayer.addException(PlayerHost.source("broken"), new IOException("not found"));
        h.play("broken");
        h.surfaceReady();
        assertEquals(3, PlayerState.mCurrentStatus);
        assertEquals(h.activity.getString(R.string.player_data_error_tip), text(R.id.error_tip));

        // The service serves it again.
        ShadowMediaPlayer.resetStaticState();
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> h.media = shadow);
        PlayerHost.serve("broken");
        // The retry builds a new media player, which now prepares and plays.
        find(R.id.player_error_retry).performClick();
        h.idle();
        assertEquals(0, cover().getChildCount());
        assertEquals(State.STARTED, h.media.getState());
    }

    @Test
    public void aTakenPlayerPlaysOnInAnotherViewAndTheFirstViewCanPlayAgain() throws Exception {
        playing("first");
        // The shadow of the player playing first is kept, since h.media changes when second
        // starts.
        ShadowMediaPlayer first = h.media;
        h.advance(2000);
        PlayerViewImpl a = h.player;
        // A second view in the full container plays second, as another screen would.
        h.player = new PlayerViewImpl(h.activity);
        h.full.addView(h.player, new FrameLayout.LayoutParams(-1, -1));
        PlayerHost.serve("second");
        h.play("second");
        h.surfaceReady();
        h.advance(6000);

        // The view playing "second" takes over "first", which goes on from its own position.
        PlayParam handed = a.takePlayerParam();
        int at = first.getCurrentPositionRaw();
        h.player.play(handed);
        h.idle();
        // The position is unchanged: first is taken over playing, not prepared again.
        assertEquals(at, first.getCurrentPositionRaw());
        assertEquals(State.STARTED, first.getState());

        // The view that gave its player away plays with a new one.
        a.play();
        h.idle();
        assertEquals(State.STARTED, h.media.getState());
        // View a is destroyed here, since tearDown only destroys h.player.
        a.destroy();
    }

    @Test
    public void aPlayerRemovedForGoodLetsGoOfItsVideo() throws Exception {
        h = new PlayerHost(ConnectivityManager.TYPE_WIFI);
        PlayerHost.serve("clip");
        h.play("clip");
        // The renderer gives the TextureView a real surface; the feed's removePlayerView then
        // removes the player for good.
        CustomTextureView texture = find(R.id.player_video_surface_view);
        SurfaceTexture surface = new SurfaceTexture(0);
        // The texture must hold the surface so its removal has one to release.
        texture.setSurfaceTexture(surface);
        texture.onSurfaceTextureAvailable(surface, 720, 405);
        h.idle();
        assertEquals(State.STARTED, h.media.getState());

        // Removing the view from the window is what releases its player.
        h.inline.removeView(h.player);
        h.idle();
        // END is the shadow's state after release; the texture's surface is gone too.
        assertEquals(State.END, h.media.getState());
        assertNull(texture.getSurfaceTexture());
    }

    @Test
    public void aParkedPlayerStaysPausedWhenItsSurfaceIsGone() throws Exception {
        // In lazy release a player whose surface is gone is parked, paused, not released.
        SdkContext.getInstance().setLazyRelease(true);
        try {
            playing("clip");
            CustomTextureView texture = find(R.id.player_video_surface_view);
            // The surface going away parks the player paused instead of releasing it.
            texture.onSurfaceTextureDestroyed(new SurfaceTexture(0));
            h.idle();
            assertEquals(State.PAUSED, h.media.getState());

            // The play button does not start a parked player that has no surface.
            find(R.id.movie_play_pause_image).performClick();
            h.idle();
            assertEquals(State.PAUSED, h.media.getState());
        } finally {
            // Lazy release is switched off and the parked player released, since SdkContext keeps
            // both across tests.
            SdkContext.getInstance().setLazyRelease(false);
            SdkContext.getInstance().releasePlayer();
        }
    }

    @Test
    public void mobileNetworkTipPlaysAnywayAndRemembersIt() throws Exception {
        h = new PlayerHost(ConnectivityManager.TYPE_MOBILE);
        PlayerHost.serve("clip");
        h.play("clip");
        h.surfaceReady();
        // On mobile data the player holds status 4 and does not start.
        assertEquals(4, PlayerState.mCurrentStatus);
        assertFalse(State.STARTED == h.media.getState());

        // Play anyway removes the tip, starts playback and stores the choice in shared prefs.
        find(R.id.video_play_anyway).performClick();
        h.idle();
        assertEquals(0, cover().getChildCount());
        assertEquals(State.STARTED, h.media.getState());
        assertEquals(R.drawable.player_pause, icon(R.id.movie_play_pause_image));
        assertTrue(SharedPrefsUtil.isVideoMobileDataPlay(RuntimeEnvironment.getApplication()));

        // Later resumes play on mobile data with the data_connection_play_tip toast instead of the
        // tip cover.
        h.player.pause();
        h.player.resume();
        h.idle();
        assertEquals(State.STARTED, h.media.getState());
        assertEquals(h.activity.getString(R.string.data_connection_play_tip), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void fullScreenAndBackByButtonOrBackKey() throws Exception {
        playing("clip");
        // The button requests landscape; rotate then delivers it and moves the player into the
        // full container.
        find(R.id.player_change_screen_layout).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, h.activity.getRequestedOrientation());
        h.rotate(true);
        assertSame(h.full, h.player.getParent());
        assertEquals(R.drawable.inline_to_small_screen, icon(R.id.player_change_screen_imge));
        assertEquals(View.VISIBLE, find(R.id.player_back_layout).getVisibility());

        // The back button in full screen requests portrait.
        find(R.id.player_back_layout).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, h.activity.getRequestedOrientation());
        h.rotate(false);
        assertSame(h.inline, h.player.getParent());
        assertEquals(R.drawable.inline_to_full_screen, icon(R.id.player_change_screen_imge));
        assertEquals(View.GONE, find(R.id.player_back_layout).getVisibility());

        // The back key (MainActivity asks VideoUtil): taken to leave full screen, else let through.
        h.rotate(true);
        // While in full screen the back key is taken: canBackWhenVideoPlayFullScreen returns false
        // and requests portrait; out of it, true lets the key through, and playback runs on
        // throughout.
        assertFalse(VideoUtil.canBackWhenVideoPlayFullScreen(h.full));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, h.activity.getRequestedOrientation());
        h.rotate(false);
        assertTrue(VideoUtil.canBackWhenVideoPlayFullScreen(h.full));
        assertEquals(State.STARTED, h.media.getState());
    }
}
