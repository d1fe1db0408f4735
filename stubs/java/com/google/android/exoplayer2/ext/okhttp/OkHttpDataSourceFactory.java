/* Stand-in for ExoPlayer 2.x (2.8-era API, not served by any registry): only what this app calls. */
package com.google.android.exoplayer2.ext.okhttp;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;

import okhttp3.OkHttpClient;

public final class OkHttpDataSourceFactory implements DataSource.Factory {
    public OkHttpDataSourceFactory(OkHttpClient callFactory, String userAgent, DefaultBandwidthMeter listener) {
    }
}
