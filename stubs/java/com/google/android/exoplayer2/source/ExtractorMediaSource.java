/* Stand-in for ExoPlayer 2.x (2.8-era API, not served by any registry): only what this app calls. */
package com.google.android.exoplayer2.source;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.upstream.DataSource;

/**
 * A progressive media file. MediaPlayer fetches and demuxes it itself, so the data source and
 * extractors given here are not used.
 */
public final class ExtractorMediaSource implements MediaSource {
    private final Uri mUri;

    public ExtractorMediaSource(Uri uri, DataSource.Factory dataSourceFactory,
            DefaultExtractorsFactory extractorsFactory, Handler eventHandler, Object eventListener) {
        mUri = uri;
    }

    @Override
    public Uri getUri() {
        return mUri;
    }
}
