/* Stand-in for ExoPlayer 2.x (2.8-era API, not served by any registry): only what this app calls. */
package com.google.android.exoplayer2.source;

import android.net.Uri;

/**
 * Repeats the wrapped media without end (SimpleExoPlayer sets MediaPlayer looping for it).
 */
public final class LoopingMediaSource implements MediaSource {
    private final MediaSource mSource;

    public LoopingMediaSource(MediaSource source) {
        mSource = source;
    }

    @Override
    public Uri getUri() {
        return mSource.getUri();
    }
}
