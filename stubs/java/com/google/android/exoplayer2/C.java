/* Stand-in for ExoPlayer 2.x (2.8-era API, not served by any registry): only what this app calls. */
package com.google.android.exoplayer2;

public final class C {
    public static final int TYPE_HLS = 2;
    public static final int TYPE_OTHER = 3;

    private C() {
    }
}
