package com.core.app.lucky.calendar.feed.view;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.belralin.playersdk.videoplayer.FullScreenController;
import com.belralin.playersdk.videoplayer.base.SdkContext;
import com.belralin.playersdk.videoplayer.core.CustomTextureView;
import com.core.app.lucky.calendar.R;
import com.core.app.lucky.calendar.feed.FeedTestSupport;
import com.core.app.lucky.calendar.feed.bean.FeedDocument;
import com.core.app.lucky.calendar.feed.utils.VideoUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

/**
 * Hosts the app's PlayerViewImpl in a plain Activity the way the feed's video card and the video
 * page do (inline container, full-screen container, FullScreenController, PlayParam from
 * VideoUtil.buildPlayParam), and plays the host's part: the network, the media the stand-in
 * service serves (registered with Robolectric's MediaPlayer), and the renderer that gives the
 * TextureView its surface.
 */
class PlayerHost {
    static final String MEDIA = "https://api.calendar-service.example/media/video/";
    static final int DURATION_MS = 30000;

    final ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
    final Activity activity = controller.get();
    final FrameLayout inline = new FrameLayout(activity);
    final FrameLayout full = new FrameLayout(activity);
    final FullScreenController fullScreen;
    PlayerViewImpl player;
    ShadowMediaPlayer media;

    PlayerHost(int networkType) throws ReflectiveOperationException {
        setNetwork(networkType);
        FeedTestSupport.hostToast();
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> media = shadow);
        FrameLayout root = new FrameLayout(activity);
        root.addView(inline, new FrameLayout.LayoutParams(720, 405));
        root.addView(full, new FrameLayout.LayoutParams(-1, -1));
        activity.setContentView(root);
        // As FeedListFragment.initView and VideoPlayActivity.onInit register them.
        SdkContext.getInstance().registerNetStrategy("com.core.app.lucky.calendar.feed.utils.NetStrategy");
        SdkContext.getInstance().registerNetTipView("com.core.app.lucky.calendar.feed.view.PlayerNetTip");
        player = new PlayerViewImpl(activity);
        inline.addView(player, new FrameLayout.LayoutParams(-1, -1));
        fullScreen = new FullScreenController(activity);
        player.setFullScreenController(fullScreen);
    }

    /** As the feed does when another card's video is tapped: the old player goes, a new one comes. */
    void replacePlayer() {
        inline.removeView(player);
        player.destroy();
        player = new PlayerViewImpl(activity);
        inline.addView(player, new FrameLayout.LayoutParams(-1, -1));
        player.setFullScreenController(fullScreen);
    }

    /** -1: no network. */
    void setNetwork(int type) {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    static DataSource source(String name) {
        return DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(MEDIA + name + ".mp4"));
    }

    static void serve(String name) {
        ShadowMediaPlayer.addMediaInfo(source(name), new ShadowMediaPlayer.MediaInfo(DURATION_MS, 0));
    }

    void play(String name) {
        FeedDocument doc = new FeedDocument();
        doc.url = MEDIA + name + ".mp4";
        doc.images = new String[]{MEDIA + name + ".jpg"};
        doc.title = name;
        player.play(VideoUtil.buildPlayParam(doc));
        idle();
    }

    /** The renderer gives the video's TextureView its surface. */
    void surfaceReady() {
        CustomTextureView texture = player.findViewById(R.id.player_video_surface_view);
        texture.onSurfaceTextureAvailable(new SurfaceTexture(0), 720, 405);
        idle();
    }

    void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    void advance(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Waits for the player's once-a-second progress timer (a real thread), then delivers it. */
    void tick() throws InterruptedException {
        Thread.sleep(1150);
        idle();
    }

    /** What the hosts' onConfigurationChanged does on an orientation change. */
    void rotate(boolean landscape) {
        RuntimeEnvironment.setQualifiers(landscape ? "+land" : "+port");
        ViewGroup.LayoutParams lp = player.getLayoutParams();
        lp.height = landscape ? ViewGroup.LayoutParams.MATCH_PARENT : 405;
        player.updateParent(landscape ? full : inline, lp, landscape);
        idle();
    }

    void destroy() {
        player.destroy();
        fullScreen.onDestroy();
        controller.pause().stop().destroy();
    }
}
