/* Stand-in for ExoPlayer 2.x (2.8-era API, not served by any registry): only what this app calls. */
package com.google.android.exoplayer2.source.hls;

import com.google.android.exoplayer2.upstream.DataSource;

/**
 * Kept for the caller; MediaPlayer loads HLS playlists and segments itself.
 */
public final class DefaultHlsDataSourceFactory {
    public DefaultHlsDataSourceFactory(DataSource.Factory dataSourceFactory) {
    }
}
