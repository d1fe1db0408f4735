/* Stand-in for ExoPlayer 2.x (2.8-era API, not served by any registry): only what this app calls. */
package com.google.android.exoplayer2;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.TextureView;

import com.google.android.exoplayer2.source.LoopingMediaSource;
import com.google.android.exoplayer2.source.MediaSource;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Plays through the platform's android.media.MediaPlayer and reports its events as ExoPlayer
 * does: prepare() goes BUFFERING, then READY once prepared; buffering stalls go BUFFERING and back
 * to READY; the end goes ENDED (a seek from there goes BUFFERING, then READY); an error goes IDLE
 * and is reported after prepare() has returned, like ExoPlayer's playback thread does. Listeners
 * hear onPlayerStateChanged on every change of state or of playWhenReady, on the main thread.
 * The getters may be called from any thread.
 */
public class SimpleExoPlayer implements ExoPlayer {

    public interface VideoListener {
        void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio);

        void onRenderedFirstFrame();
    }

    /** getDuration() before the media is prepared. */
    private static final long TIME_UNSET = -1;

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<EventListener> mListeners = new CopyOnWriteArrayList<>();
    private VideoListener mVideoListener;
    private Surface mSurface;
    private volatile MediaPlayer mMediaPlayer;
    private volatile boolean mPrepared;
    private volatile boolean mPlayWhenReady;
    private volatile int mState = STATE_IDLE;
    private volatile long mDuration = TIME_UNSET;
    private volatile long mPosition;
    private volatile int mBufferedPercent;
    private long mPendingSeek = -1;
    private boolean mSeekingFromEnd;

    SimpleExoPlayer(Context context) {
        mContext = context.getApplicationContext();
    }

    public void addListener(EventListener listener) {
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeListener(EventListener listener) {
        mListeners.remove(listener);
    }

    public void setVideoListener(VideoListener listener) {
        mVideoListener = listener;
    }

    public void clearVideoListener(VideoListener listener) {
        if (mVideoListener == listener) {
            mVideoListener = null;
        }
    }

    public void setVideoSurface(Surface surface) {
        mSurface = surface;
        MediaPlayer mp = mMediaPlayer;
        if (mp != null) {
            mp.setSurface(surface);
        }
    }

    /**
     * Clears only a view given to setVideoTextureView, which this app never uses; a surface set
     * with setVideoSurface stays.
     */
    public void clearVideoTextureView(TextureView textureView) {
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        if (mPlayWhenReady == playWhenReady) {
            return;
        }
        mPlayWhenReady = playWhenReady;
        applyPlayWhenReady();
        notifyStateChanged();
    }

    public boolean getPlayWhenReady() {
        return mPlayWhenReady;
    }

    public int getPlaybackState() {
        return mState;
    }

    /**
     * Starts loading the media from the start; the media that was loaded before is dropped.
     */
    public void prepare(MediaSource mediaSource) {
        releaseMediaPlayer();
        mDuration = TIME_UNSET;
        mPosition = 0;
        mBufferedPercent = 0;
        mPendingSeek = -1;
        mSeekingFromEnd = false;
        final MediaPlayer mp = new MediaPlayer();
        mMediaPlayer = mp;
        mp.setLooping(mediaSource instanceof LoopingMediaSource);
        mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer player) {
                if (player != mMediaPlayer) {
                    return;
                }
                mPrepared = true;
                mDuration = player.getDuration();
                if (mPendingSeek > 0) {
                    player.seekTo((int) mPendingSeek);
                }
                mPendingSeek = -1;
                setState(STATE_READY);
                applyPlayWhenReady();
            }
        });
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer player) {
                if (player == mMediaPlayer && mPrepared) {
                    mPosition = mDuration;
                    setState(STATE_ENDED);
                }
            }
        });
        mp.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer player) {
                if (player == mMediaPlayer && mSeekingFromEnd) {
                    mSeekingFromEnd = false;
                    setState(STATE_READY);
                    applyPlayWhenReady();
                }
            }
        });
        mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer player, int what, int extra) {
                if (player != mMediaPlayer) {
                    return false;
                }
                if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    setState(STATE_BUFFERING);
                } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                    setState(STATE_READY);
                } else if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START && mVideoListener != null) {
                    mVideoListener.onRenderedFirstFrame();
                }
                return true;
            }
        });
        mp.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer player, int percent) {
                mBufferedPercent = percent;
            }
        });
        mp.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer player, int width, int height) {
                if (player == mMediaPlayer && mVideoListener != null && width > 0 && height > 0) {
                    // This stub always passes 0 for rotation and 1 for the pixel aspect ratio,
                    // unlike ExoPlayer, which reports the stream's own values.
                    mVideoListener.onVideoSizeChanged(width, height, 0, 1f);
                }
            }
        });
        mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer player, int what, int extra) {
                postError(player, new ExoPlaybackException("MediaPlayer error " + what + "/" + extra, null));
                return true;
            }
        });
        setState(STATE_BUFFERING);
        Uri uri = mediaSource.getUri();
        try {
            mp.setDataSource(mContext, uri);
            if (mSurface != null) {
                mp.setSurface(mSurface);
            }
            mp.prepareAsync();
        } catch (Exception e) {
            postError(mp, new ExoPlaybackException("Cannot open " + uri, e));
        }
    }

    /**
     * Before the media is prepared the position is kept and sought once it is.
     */
    public void seekTo(long positionMs) {
        mPosition = positionMs;
        MediaPlayer mp = mMediaPlayer;
        if (mp == null || !mPrepared) {
            mPendingSeek = positionMs;
            return;
        }
        if (mState == STATE_ENDED) {
            mSeekingFromEnd = true;
            setState(STATE_BUFFERING);
        }
        mp.seekTo((int) positionMs);
    }

    /**
     * Before preparation this gives -1, unlike ExoPlayer, whose unset duration is C.TIME_UNSET,
     * which is Long.MIN_VALUE + 1.
     */
    public long getDuration() {
        return mDuration;
    }

    public long getCurrentPosition() {
        MediaPlayer mp = mMediaPlayer;
        // The position is read from MediaPlayer only in READY, and otherwise the last stored value
        // is returned. ExoPlayer, by contrast, reports the playback position in every state.
        if (mp != null && mPrepared && mState == STATE_READY) {
            try {
                mPosition = mp.getCurrentPosition();
            } catch (IllegalStateException e) {
                // Released meanwhile on the main thread: the last position stands.
            }
        }
        return mPosition;
    }

    public int getBufferedPercentage() {
        return mState == STATE_ENDED ? 100 : mBufferedPercent;
    }

    @Override
    public void release() {
        releaseMediaPlayer();
        mHandler.removeCallbacksAndMessages(null);
        mListeners.clear();
        mVideoListener = null;
        mState = STATE_IDLE;
    }

    private void releaseMediaPlayer() {
        MediaPlayer mp = mMediaPlayer;
        mMediaPlayer = null;
        mPrepared = false;
        if (mp != null) {
            mp.release();
        }
    }

    private void applyPlayWhenReady() {
        MediaPlayer mp = mMediaPlayer;
        if (mp == null || !mPrepared || mState == STATE_ENDED || mSeekingFromEnd) {
            return;
        }
        if (mPlayWhenReady) {
            mp.start();
        } else if (mp.isPlaying()) {
            mp.pause();
        }
    }

    private void postError(final MediaPlayer mp, final ExoPlaybackException error) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mp != mMediaPlayer) {
                    return;
                }
                releaseMediaPlayer();
                setState(STATE_IDLE);
                for (EventListener listener : mListeners) {
                    listener.onPlayerError(error);
                }
            }
        });
    }

    private void setState(int state) {
        if (mState != state) {
            mState = state;
            notifyStateChanged();
        }
    }

    private void notifyStateChanged() {
        for (EventListener listener : mListeners) {
            listener.onPlayerStateChanged(mPlayWhenReady, mState);
        }
    }
}
