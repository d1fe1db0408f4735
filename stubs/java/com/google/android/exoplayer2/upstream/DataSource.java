/* Stand-in for ExoPlayer 2.x (2.8-era API, not served by any registry): only what this app calls. */
package com.google.android.exoplayer2.upstream;

public interface DataSource {
    /**
     * Makes the readers of media data. MediaPlayer reads the media itself, so the factories of
     * this stand-in only carry their settings.
     */
    interface Factory {
    }
}
