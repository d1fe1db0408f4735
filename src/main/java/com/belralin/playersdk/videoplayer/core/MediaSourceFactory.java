/*
 * Turns a URL string into an ExoPlayer MediaSource. Bytes come from an OkHttp source, which is
 * wrapped by DefaultDataSourceFactory and then by a disk cache. HLS URLs get an HlsMediaSource and
 * every other type an ExtractorMediaSource over the same cached factory. Each call builds new
 * factories, but every call shares one SimpleCache created on first use.
 */
package com.belralin.playersdk.videoplayer.core;

import android.net.Uri;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ext.okhttp.OkHttpDataSourceFactory;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.hls.DefaultHlsDataSourceFactory;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory;
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.google.android.exoplayer2.util.Util;
import com.belralin.playersdk.videoplayer.OKHttpVideoClient;
import com.belralin.playersdk.videoplayer.base.SdkContext;
import com.belralin.playersdk.videoplayer.util.FileUtils;

import java.io.File;

public class MediaSourceFactory  {
    /**
     * Computed once when the class loads, so later changes to the cache directory are not seen.
     */
    private static final String CACHE_PATH = FileUtils.getXKCacheDirectory()+ "/";
    /**
     * Used only when buildDataSourceFactory(true) is called; create passes false, so no bandwidth
     * is measured.
     */
    private static final DefaultBandwidthMeter BANDWIDTH_METER = new DefaultBandwidthMeter();
    private static SimpleCache simpleCache = null;

    public static MediaSource create(String url){
        DataSource.Factory dataSourceFactory = buildCacheDataSourceFactory(buildDataSourceFactory(false));
        Uri uri = Uri.parse(url);
        // Type comes from the URI path, for example a path ending in ".m3u8" gives TYPE_HLS; DASH
        // and SmoothStreaming types also fall to the default branch.
        int type = Util.inferContentType(uri);
        switch (type){
            case C.TYPE_HLS:
                DefaultHlsDataSourceFactory hlsDataSourceFactory = new DefaultHlsDataSourceFactory(dataSourceFactory);
                return new HlsMediaSource.Factory(hlsDataSourceFactory).createMediaSource(uri);
            default:
                DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
                // The null handler and listener mean no media source events are delivered.
                return new ExtractorMediaSource(uri, dataSourceFactory,
                        extractorsFactory, null, null);
        }
    }

    private static DataSource.Factory buildDataSourceFactory(boolean useBandwidthMeter) {
        return buildDataSourceFactory(useBandwidthMeter ? BANDWIDTH_METER : null);
    }

    private static DataSource.Factory buildDataSourceFactory(DefaultBandwidthMeter bandwidthMeter) {
        // DefaultDataSourceFactory serves file, asset and content URIs itself and passes http(s)
        // URIs to the OkHttp factory.
        return new DefaultDataSourceFactory(SdkContext.getInstance().getContext(), bandwidthMeter,
                buildOkHttpDataSourceFactory(bandwidthMeter));
    }

    private static DataSource.Factory buildOkHttpDataSourceFactory(DefaultBandwidthMeter bandwidthMeter) {
        String userAgent = Util.getUserAgent(SdkContext.getInstance().getContext(), OKHttpVideoClient.USER_AGENT_VIDEO);
        return new OkHttpDataSourceFactory(OKHttpVideoClient.createOkHttpClient(), userAgent, bandwidthMeter);
    }

    private static CacheDataSourceFactory buildCacheDataSourceFactory(DataSource.Factory factory) {
        File cacheFile = new File(CACHE_PATH);
        // mkdirs creates any missing parent directories and does nothing if the directory already
        // exists.
        cacheFile.mkdirs();
        File vCache = new File(cacheFile, "video");
        if (!vCache.exists()){
            vCache.mkdir();
        }

        if (simpleCache == null) {
            // The evictor removes least recently used data once the cache passes 64 * 1024 * 1024
            // = 67,108,864 bytes.
            simpleCache = new SimpleCache(vCache, new LeastRecentlyUsedCacheEvictor(64 * 1024 * 1024));
        }
        // FLAG_BLOCK_ON_CACHE makes a reader wait while another reader is writing the same span.
        // 512 * 1024 = 524,288 bytes is the largest single cache file, so longer content is split
        // across several files.
        return new CacheDataSourceFactory(
                simpleCache,
                factory, CacheDataSource.FLAG_BLOCK_ON_CACHE, 512*1024);
    }
}
