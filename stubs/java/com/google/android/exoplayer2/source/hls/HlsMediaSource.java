/* Stand-in for ExoPlayer 2.x (2.8-era API, not served by any registry): only what this app calls. */
package com.google.android.exoplayer2.source.hls;

import android.net.Uri;

import com.google.android.exoplayer2.source.MediaSource;

/**
 * An HLS stream (.m3u8), played by MediaPlayer from its Uri.
 */
public final class HlsMediaSource implements MediaSource {
    private final Uri mUri;

    private HlsMediaSource(Uri uri) {
        mUri = uri;
    }

    @Override
    public Uri getUri() {
        return mUri;
    }

    public static final class Factory {
        public Factory(DefaultHlsDataSourceFactory dataSourceFactory) {
        }

        public HlsMediaSource createMediaSource(Uri uri) {
            return new HlsMediaSource(uri);
        }
    }
}
