/*
 * Checks player rules on PlayerViewImpl hosted by PlayerHost: a player dropped while loading must
 * not affect the next one's cover, mid-play buffering covers the video, a missing network gives
 * the network error cover, a stored mobile-data choice adds no toast on Wi-Fi, and a switch to
 * mobile pauses playback until Wi-Fi returns. Each test builds its own host; tearDown destroys it.
 * The status checks read PlayerState.mCurrentStatus, a static value shared by every player.
 */
package com.core.app.lucky.calendar.feed.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belralin.playersdk.videoplayer.state.PlayerState;
import com.core.app.lucky.calendar.R;
import com.core.app.lucky.calendarview.SharedPrefsUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowToast;

/**
 * The cover and network rules the player's jobs rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerRulesTest {
    /**
     * Assigned by each test; stays null if a test fails before building it.
     */
    private PlayerHost h;

    @After
    public void tearDown() {
        // The check skips the teardown when the host was never built, which would otherwise throw.
        if (h != null) {
            h.destroy();
        }
    }

    /**
     * The player's third child holds the covers; a child count of 0 means nothing covers the
     * video.
     */
    private ViewGroup cover() {
        return (ViewGroup) h.player.getChildAt(2);
    }

    /**
     * Sets the network, then broadcasts CONNECTIVITY_ACTION and idles so the player's receiver
     * hears it.
     */
    private void networkChanges(int type) {
        h.setNetwork(type);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        h.idle();
    }

    @Test
    public void loadingCovers() throws Exception {
        h = new PlayerHost(ConnectivityManager.TYPE_WIFI);
        PlayerHost.serve("first");
        PlayerHost.serve("second");
        // A player dropped while still loading leaves no state that hides the next one's cover.
        h.play("first");
        // The first player is destroyed before it ever got a surface, while still loading.
        h.replacePlayer();
        h.play("second");
        // 7 is the status a fresh play reaches in PlayerViewImplTest too, so the dropped player
        // left no state behind.
        assertEquals(7, PlayerState.mCurrentStatus);
        assertEquals(1, cover().getChildCount());

        // Buffering in mid-play covers the video until it plays on.
        h.surfaceReady();
        // Five seconds in, then a tick delivers the progress, so the buffering below happens in
        // mid-play.
        h.advance(5000);
        h.tick();
        // The media player reports a stall as it would over a slow network.
        h.media.invokeInfoListener(MediaPlayer.MEDIA_INFO_BUFFERING_START, 0);
        h.idle();
        assertEquals(1, PlayerState.mCurrentStatus);
        assertEquals(1, cover().getChildCount());
        h.media.invokeInfoListener(MediaPlayer.MEDIA_INFO_BUFFERING_END, 0);
        h.idle();
        // When buffering ends the cover goes and nothing covers the video.
        assertEquals(0, cover().getChildCount());
    }

    @Test
    public void withoutNetworkTheErrorCoverSaysSo() throws Exception {
        // -1 makes PlayerHost report no active network.
        h = new PlayerHost(-1);
        PlayerHost.serve("clip");
        h.play("clip");
        h.surfaceReady();
        assertEquals(3, PlayerState.mCurrentStatus);
        assertEquals(h.activity.getString(R.string.player_net_error),
                ((TextView) h.player.findViewById(R.id.error_tip)).getText().toString());
        // The media player is never started without a network.
        assertNotEquals(State.STARTED, h.media.getState());
    }

    @Test
    public void mobileDataChoiceGivesNoMobileToastOnWifi() throws Exception {
        h = new PlayerHost(ConnectivityManager.TYPE_WIFI);
        // The user's choice to play on mobile data is already stored.
        SharedPrefsUtil.setVideoMobileDataPlay(h.activity, true);
        PlayerHost.serve("clip");
        h.play("clip");
        h.surfaceReady();
        h.player.pause();
        h.player.resume();
        h.idle();
        assertEquals(State.STARTED, h.media.getState());
        // On Wi-Fi a resume plays without any toast, though the mobile-data choice is set.
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void mobileNetworkPausesWithTheTipAndWifiResumes() throws Exception {
        h = new PlayerHost(ConnectivityManager.TYPE_WIFI);
        // The system hands a new receiver the current state, as the video page's onResume runs.
        networkChanges(ConnectivityManager.TYPE_WIFI);
        h.player.resume();
        PlayerHost.serve("clip");
        h.play("clip");
        h.surfaceReady();
        h.advance(5000);

        // On the switch to mobile the video pauses, with status 4, the one
        // mobileNetworkTipPlaysAnywayAndRemembersIt shows with its tip.
        networkChanges(ConnectivityManager.TYPE_MOBILE);
        assertEquals(State.PAUSED, h.media.getState());
        assertEquals(4, PlayerState.mCurrentStatus);

        // Back on Wi-Fi playback starts again and the tip cover is removed.
        networkChanges(ConnectivityManager.TYPE_WIFI);
        assertEquals(State.STARTED, h.media.getState());
        assertEquals(0, cover().getChildCount());
    }
}
