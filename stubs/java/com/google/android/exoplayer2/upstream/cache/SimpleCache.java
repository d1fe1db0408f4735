/* Stand-in for ExoPlayer 2.x (2.8-era API, not served by any registry): only what this app calls. */
package com.google.android.exoplayer2.upstream.cache;

import java.io.File;

/**
 * Names the cache folder; MediaPlayer keeps its own cache, so nothing is written here.
 */
public final class SimpleCache {
    public SimpleCache(File cacheDir, LeastRecentlyUsedCacheEvictor evictor) {
    }
}
