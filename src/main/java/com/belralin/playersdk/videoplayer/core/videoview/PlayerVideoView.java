/*
 * Shows ExoPlayer video on a TextureView inside an aspect-ratio layout and reports playback events
 * to PlayerListenerManager. initViewData stores the URL, loop flag and start position, then adopts
 * a player handed in through PlayParam or creates a new one. Playback is driven by playVideo,
 * which runs when the surface becomes available or when play() finds a surface already there; it
 * sets the surface, prepares at most once per player and seeks to the saved position. The
 * presenter polls progress and handles pause, resume and audio focus, while this view owns the
 * player's lifecycle. takePlayer hands the player off for reuse, while surface loss and destroy
 * release it or park it in SdkContext.
 */
package com.belralin.playersdk.videoplayer.core.videoview;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.widget.FrameLayout;

import com.core.app.lucky.videoplayer.R;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.LoopingMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.belralin.playersdk.videoplayer.PlayerAspectRatioFrameLayout;
import com.belralin.playersdk.videoplayer.base.SdkContext;
import com.belralin.playersdk.videoplayer.core.CustomTextureView;
import com.belralin.playersdk.videoplayer.core.IPlayerControl;
import com.belralin.playersdk.videoplayer.core.MediaSourceFactory;
import com.belralin.playersdk.videoplayer.core.PlayParam;
import com.belralin.playersdk.videoplayer.listener.PlayerListenerManager;
import com.belralin.playersdk.videoplayer.listener.TouchListenerManager;
import com.belralin.playersdk.videoplayer.util.PlayerViewUtil;

public class PlayerVideoView extends FrameLayout implements IPlayerControl {
    private String TAG = PlayerVideoView.class.getSimpleName();
    private PlayerAspectRatioFrameLayout mRoot;

    /**
     * URL, loop flag and start position (ms) from the last initViewData; mLastPosition is also
     * refilled from the presenter when a player is released or errors.
     */
    private String mUrl;
    private boolean mLoopPlaying;
    private long mLastPosition;


    /**
     * Created with the view itself so the presenter's error-retry click can call back into play();
     * its timer and click listener start in initView via bind().
     */
    private PlayerVideoViewPresenter mVideoViewPresenter = new PlayerVideoViewPresenter(this);
    private CustomTextureView mTextureView = null;

    public PlayerVideoView(Context context) {
        super(context);
        init();
    }


    private void init() {
        initView();
    }

    private void initView() {
        // Inflating with attachToRoot true puts the layout's children under this FrameLayout, so
        // the findViewById calls below resolve.
        LayoutInflater.from(getContext()).inflate(R.layout.player_video_view, this, true);
        mTextureView = findViewById(R.id.player_video_surface_view);
        // Registered before any surface exists; onSurfaceTextureAvailable is what later starts
        // playback.
        mTextureView.setSurfaceTextureListener(textureListener);
        mRoot = findViewById(R.id.player_video_view_root);
        mRoot.setResizeMode(PlayerAspectRatioFrameLayout.RESIZE_MODE_FIT);
        Log.d(TAG, "initView: ");
        mVideoViewPresenter.bind();
    }


    /**
     * An empty URL reports an error and returns before any player is made. attachPlayer runs
     * first, so a player passed in PlayParam is kept and initializePlayer only creates one when
     * none is held.
     */
    public void initViewData(PlayParam playParam) {
        mUrl = playParam.getVideoUrl();
        mLoopPlaying = playParam.isLoopPlaying();
        mLastPosition = playParam.getSavePosition();
        if (TextUtils.isEmpty(mUrl)) {
            Log.d(TAG, "play() mPlayPath is null, do nothing");
            PlayerListenerManager.getInstance().onError();
            return;
        }
        attachPlayer(playParam);
        initializePlayer();
    }

    private SimpleExoPlayer mPlayer;

    /**
     * Does nothing while a player exists. The new player is neither given a surface nor prepared
     * here; playVideo does both.
     */
    private void initializePlayer() {
        if (mPlayer == null) {
            // 1. Create a default TrackSelector
            DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
            AdaptiveTrackSelection.Factory videoTrackSelectionFactory =
                    new AdaptiveTrackSelection.Factory(bandwidthMeter);
            DefaultTrackSelector trackSelector =
                    new DefaultTrackSelector(videoTrackSelectionFactory);

            // 2. Create the player
            mPlayer =
                    ExoPlayerFactory.newSimpleInstance(getContext(), trackSelector);


            mPlayer.addListener(eventListener);
            mPlayer.setVideoListener(videoListener);
            // The presenter reads position, duration and state from this same instance, so it must
            // be updated whenever mPlayer changes.
            mVideoViewPresenter.setPlayer(mPlayer);
        }
    }


    /**
     * Wraps the TextureView's SurfaceTexture and is non-null only between the available and
     * destroyed callbacks; play() uses it to decide whether playback can start at once.
     */
    private Surface mSurface;

    TextureView.SurfaceTextureListener textureListener = new TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            Log.e(TAG, "onSurfaceTextureAvailable  width==  " + width + " height== ");
            // Re-arms the one-shot onStart report for the next READY, then plays with the current
            // mShoudPlay, so before play() the player prepares paused.
            mFirstPrepare = true;
            setKeepScreenOn(true);
            mSurface = new Surface(surface);
            playVideo();
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        }


        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            try {
                setKeepScreenOn(false);
                if (mSurface != null) {
                    mSurface.release();
                    mSurface = null;
                }
                if (mPlayer != null) {
                    mHasPrepared = false;
                    mPlayer.clearVideoListener(videoListener);
                    mPlayer.removeListener(eventListener);
                    mPlayer.clearVideoTextureView(mTextureView);
                    tryReleasePlayer();
                    mPlayerNeedUpdate = false;
                    mPlayerError = false;
                }
            } catch (Throwable ex) {
            }
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {

        }
    };

    SimpleExoPlayer.VideoListener videoListener = new SimpleExoPlayer.VideoListener() {
        @Override
        public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
            PlayerListenerManager.getInstance().onVideoSizeChanged(width, height, unappliedRotationDegrees, pixelWidthHeightRatio);
            if (mRoot != null) {
                // Width is scaled by the pixel aspect ratio: 1280x720 with ratio 1.0 gives 1.78,
                // and 720x576 with ratio 1.4222 gives 1024/576 = 1.78; a zero height falls back to
                // 1 (square).
                float aspectRatio = height == 0 ? 1f : (width * pixelWidthHeightRatio) / height;
                Log.d(TAG, "onVideoSizeChanged: "+aspectRatio+" pixelWidthHeightRatio="+pixelWidthHeightRatio+" width= "+width+" height= "+height);
                mRoot.setAspectRatio(aspectRatio);
            }
        }

        @Override
        public void onRenderedFirstFrame() {

        }
    };

    /**
     * Set when a player is adopted; makes the next playVideo push the adopted player's current
     * state to listeners once.
     */
    private boolean mPlayerNeedUpdate = false;

    /**
     * Set by onPlayerError and cleared on each playVideo or adoption; takePlayer will not hand on
     * a player that errored.
     */
    private boolean mPlayerError = false;
    /**
     * Set by play() and cleared once onStart is reported, so the start report waits for an
     * explicit play() call.
     */
    private boolean mIsFirstPlay = false;

    /**
     * Hands the player to the caller paused, detached and unreleased; afterwards this view holds
     * no player, and a later playVideo prepares a new one. The result is null when there is no
     * player or the last playback errored; an errored player is released here.
     */
    public PlayParam takePlayer(PlayParam playParam) {
        if (mPlayer == null) {
            return null;
        }
        // Detaching the presenter first stops its polling and controls from touching a player now
        // owned by the caller.
        mVideoViewPresenter.setPlayer(null);
        mPlayer.clearVideoListener(videoListener);
        mPlayer.removeListener(eventListener);
        mPlayer.clearVideoTextureView(mTextureView);
        mPlayer.setPlayWhenReady(false);
        PlayParam param = null;
        if (!mPlayerError) {
            // Passing mHasPrepared lets the receiving view's attachPlayer skip a second prepare in
            // buildMediaSource.
            param = new PlayParam.Builder(playParam.getVideoUrl()).coverUrl(playParam.getCoverUrl()).lastprogress(0).coverBitmap(playParam.getCoverBitmap()).name(playParam.getTitle())
                    .player(mPlayer).hasPrepared(mHasPrepared).builder();
        } else if (SdkContext.getInstance().isLazyRelease()) {
            SdkContext.getInstance().addReleasedPlayer(mPlayer);
        } else {
            mPlayer.release();
        }
        mPlayer = null;
        mHasPrepared = false;
        return param;
    }

    /**
     * Adopts the player from playParam; with none, the current player is kept. A different held
     * player is released first, keeping the play flag and the position that playParam set.
     * mPlayerNeedUpdate makes playVideo push the current state to listeners, because a player
     * that is already prepared may report no new state change.
     */
    private void attachPlayer(PlayParam playParam) {
        SimpleExoPlayer player = (SimpleExoPlayer) playParam.takePlayer();
        if (player == null) {
            return;
        }
        if (mPlayer != null && mPlayer != player) {
            mPlayer.clearVideoListener(videoListener);
            mPlayer.removeListener(eventListener);
            mPlayer.clearVideoTextureView(mTextureView);
            // tryReleasePlayer overwrites mShoudPlay from the presenter, so the caller's intent is
            // saved around it and restored.
            boolean shouldPlay = mShoudPlay;
            tryReleasePlayer();
            mShoudPlay = shouldPlay;
            mLastPosition = playParam.getSavePosition();
        }
        mPlayer = player;
        mPlayerNeedUpdate = true;
        mPlayerError = false;
        // When true, buildMediaSource skips prepare and the adopted player continues with the
        // media it already has.
        mHasPrepared = playParam.hasPrepared();
        mFirstPrepare = true;
        mPlayer.addListener(eventListener);
        mPlayer.setVideoListener(videoListener);
        mVideoViewPresenter.setPlayer(mPlayer);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch goes to TouchListenerManager; returning true consumes the DOWN event, so
        // this view also receives the MOVE and UP events that follow.
        TouchListenerManager.getInstance().dispatchTouchEvent(event);
        return true;
    }


    @Override
    public int getVideoHeight() {
        return 0;
    }

    @Override
    public int getVideoWidth() {
        return 0;
    }


    public int getPlayerState() {
        if (mVideoViewPresenter != null) {
            return mVideoViewPresenter.getPlayerState();
        }
        return Player.STATE_IDLE;
    }


    @Override
    public void restart() {
        if (mVideoViewPresenter != null) {
            mVideoViewPresenter.restart();
        }
    }


    @Override
    public void playNext() {

    }


    @Override
    public void play() {
        Log.d(TAG, "play: ");
        mIsFirstPlay = true;
        mShoudPlay = true;
        if (mSurface != null) {
            playVideo();
        } else {
            PlayerViewUtil.setViewVisibility(mTextureView, true);
        }
    }

    /**
     * Order matters: surface and playWhenReady are set before prepare, the adopted player's state
     * is pushed after prepare, and the saved position is sought last. A null player (e.g. released
     * on surface loss) is created here.
     */
    private void playVideo() {
        if (TextUtils.isEmpty(mUrl)) {
            Log.d(TAG, "play() mPlayPath is null, do nothing");
            PlayerListenerManager.getInstance().onError();
            return;
        }
        if (mPlayer == null) {
            initializePlayer();
        }
        mPlayerError = false;
        //设置播放器视频流输出的surface
        mPlayer.setVideoSurface(mSurface);
        mPlayer.setPlayWhenReady(mShoudPlay);     //准备好后是否播放
        if (mVideoViewPresenter != null) {
            mVideoViewPresenter.muteAudioFocus(mShoudPlay);
        }
        buildMediaSource();
        if (mPlayerNeedUpdate) {
            mPlayerNeedUpdate = false;
            // Reports playWhenReady as true regardless of mShoudPlay, alongside the adopted
            // player's current playback state.
            onStateChanged(true, mPlayer.getPlaybackState());
        }
        seekToLastPosition();
        Log.d(TAG, "playVideo: " + mLastPosition);

    }

    private boolean mHasPrepared = false;

    /**
     * Prepares at most once per player. mHasPrepared is cleared on error, on surface loss, in
     * takePlayer and in destroy(), and each of those forces a new prepare.
     */
    private void buildMediaSource() {
        if (!mHasPrepared) {
            //准备播放源
            MediaSource mediaSource = MediaSourceFactory.create(mUrl);
            if (mLoopPlaying) {
                mPlayer.prepare(new LoopingMediaSource(mediaSource));
            } else {
                mPlayer.prepare(mediaSource);
            }

            mHasPrepared = true;
        }
    }

    /**
     * Armed by a new surface, an adopted player and destroy(); consumed by the first READY seen
     * after play().
     */
    public boolean mFirstPrepare = false;


    /**
     * activity生命周期回调
     */
    @Override
    public void onPause() {
        if (mVideoViewPresenter != null) {
            mVideoViewPresenter.autoPause();
        }
    }

    @Override
    public void onResume() {
        if (mVideoViewPresenter != null) {
            mVideoViewPresenter.autoResume();
        }
    }


    @Override
    public void seekTo(int progress) {
        if (mVideoViewPresenter != null) {
            mVideoViewPresenter.seekTo(progress);
        }
    }

    @Override
    public long getDuration() {
        if (mVideoViewPresenter != null) {
            return mVideoViewPresenter.getDuration();
        }
        return 0;
    }

    @Override
    public long getCurrentPosition() {
        if (mVideoViewPresenter != null) {
            return mVideoViewPresenter.getCurrentPosition();
        }
        return 0;
    }

    @Override
    public int getBufferPercentage() {
        if (mVideoViewPresenter != null) {
            return mVideoViewPresenter.getBufferPercentage();
        }
        return 0;
    }

    @Override
    public boolean isPlaying() {
        // Reflects playWhenReady, so it is true while buffering as well as while frames render.
        if (mVideoViewPresenter != null) {
            return mVideoViewPresenter.isPlaying();
        }
        return false;
    }

    @Override
    public void playOrPause() {
        if (mVideoViewPresenter != null) {
            mVideoViewPresenter.playOrPause();
        }
    }


    public void tempDetachWindow() {
        if (mTextureView != null) {
            mTextureView.tempDetachWindow();
        }
    }

    private int mLastState = -1;
    /**
     * 播放器状态监听回调
     */
    Player.EventListener eventListener = new Player.EventListener() {

        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

        }

        @Override
        public void onLoadingChanged(boolean isLoading) {
        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            onStateChanged(playWhenReady, playbackState);
        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
            PlayerListenerManager.getInstance().onError();
            mHasPrepared = false;
            mPlayerError = true;
            if (mVideoViewPresenter != null) {
                mShoudPlay = mVideoViewPresenter.isPlayingStatus();
                mLastPosition = mVideoViewPresenter.getCurrentPosition();
            }
        }

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

        }
    };

    /**
     * Called from the player's listener and directly by playVideo for adopted players. Each state
     * is forwarded raw to onPlayerState after any specific callback.
     */
    public void onStateChanged(boolean playWhenReady, int playbackState) {
        String stateString = "playWhenReady=" + playWhenReady + ", playbackState= ";
        switch (playbackState) {
            case Player.STATE_IDLE:
                stateString += "idle";
                break;
            case Player.STATE_BUFFERING:
                stateString += "buffering";
                PlayerListenerManager.getInstance().onBuffering();
                break;
            case Player.STATE_READY:
                stateString += "ready";
                // A READY before play() (held back by the mobile-data tip) keeps the report for
                // the READY that play() brings.
                if (mFirstPrepare && mIsFirstPlay) {
                    mFirstPrepare = false;
                    PlayerListenerManager.getInstance().onStart();
                    mIsFirstPlay = false;
                }
                break;
            case Player.STATE_ENDED:
                stateString += "ended";
                // Position is reported equal to duration with progress 100 before onComplete,
                // since the presenter's poll stops reporting once progress reaches 100.
                PlayerListenerManager.getInstance().onProgress(getDuration(), getDuration(), 100, getBufferPercentage());
                PlayerListenerManager.getInstance().onComplete();
                break;
            default:
                stateString += "unknown";
                break;
        }
        Log.d(TAG, stateString);
        PlayerListenerManager.getInstance().onPlayerState(playWhenReady, playbackState);
    }

    private void seekToLastPosition() {
        // A position of 0 or below is never sought. It is sought once, so a later play() goes on
        // from where playback is.
        if (mLastPosition > 0 && mPlayer != null) {
            mPlayer.seekTo(mLastPosition);
            mLastPosition = 0;
        }
    }

    /**
     * Desired playWhenReady: set by play(), restored from the presenter when a player is released
     * or errors, and applied in playVideo.
     */
    private boolean mShoudPlay = false;

    /**
     * 释放资源
     */
    public void destroy() {
        // Unbinding first stops the presenter's timer, pending messages, audio focus and click
        // handling before the player goes away. The finally block re-arms the start flags even if
        // release throws.
        try {
            Log.d(TAG, "destroy: ");
            if (mVideoViewPresenter != null) {
                mVideoViewPresenter.unBind();
            }
            //释放播放器 重置播放器
            if (mPlayer != null) {
                mPlayer.clearVideoListener(videoListener);
                mPlayer.removeListener(eventListener);
                mPlayer.clearVideoTextureView(mTextureView);
                mHasPrepared = false;
                tryReleasePlayer();
                mPlayerNeedUpdate = false;
                mPlayerError = false;
            }
        } catch (Throwable ex) {
        } finally {
            mFirstPrepare = true;
            mIsFirstPlay = false;
        }
    }


    /**
     * Saves play intent and position before letting go, so a later playVideo can recreate the
     * player and continue: a player at 42000 ms and playing leaves mShoudPlay true and
     * mLastPosition 42000, which playVideo then seeks to.
     */
    private void tryReleasePlayer() {
        if (mPlayer == null) {
            return;
        }
        if (mVideoViewPresenter != null) {
            mShoudPlay = mVideoViewPresenter.isPlayingStatus();
            mLastPosition = mVideoViewPresenter.getCurrentPosition();
        }
        // In lazy mode the player is paused and parked in SdkContext instead of released. mPlayer
        // and the presenter's player are null afterwards either way.
        if (SdkContext.getInstance().isLazyRelease()) {
            mPlayer.setPlayWhenReady(false);
            SdkContext.getInstance().addReleasedPlayer(mPlayer);
        } else {
            mPlayer.release();
        }
        mPlayer = null;
        mVideoViewPresenter.setPlayer(null);
    }

}
