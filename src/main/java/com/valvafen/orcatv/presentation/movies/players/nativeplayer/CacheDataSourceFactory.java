package com.valvafen.orcatv.presentation.movies.players.nativeplayer;

import android.content.Context;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.FileDataSource;
import com.google.android.exoplayer2.upstream.cache.CacheDataSink;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.google.android.exoplayer2.util.Util;

import java.io.File;

/** A {@link DataSource.Factory} that produces {@link CacheDataSource} instances for playback of
 *  videos caching. */
public final class CacheDataSourceFactory implements DataSource.Factory {

  public Context context;
  private long maxCacheBytes;
  private long maxFileSize;
  public DefaultDataSourceFactory upstreamFactory;
  /**
   * One cache over cacheDir/media for every factory: a second cache on the same folder is refused.
   */
  private static SimpleCache cache;

  /**
   * @param context The context.
   */
  public CacheDataSourceFactory(Context context) {
    this.context = context;
    // 1024^3 = 1,073,741,824 bytes (1 GiB) still fits in an int; a larger int product would
    // overflow before it is widened to long.
    maxCacheBytes = 1024 * 1024 * 1024;
    // A single cache file is capped at 512 MiB (536,870,912 bytes).
    maxFileSize = 512 * 1024 * 1024;

    String userAgent = Util.getUserAgent(context , "orca-android-application");
    DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();

    // Network requests go through the HTTP factory with this user agent, and the shared bandwidth
    // meter measures those transfers.
    upstreamFactory = new DefaultDataSourceFactory(this.context , bandwidthMeter ,
            new DefaultHttpDataSourceFactory(userAgent , bandwidthMeter));
  }

  @Override
  public final DataSource createDataSource() {
    // The first call builds the evictor and the cache over cacheDir/media; least recently used
    // entries are evicted once the total passes maxCacheBytes.
    synchronized (CacheDataSourceFactory.class) {
      if (cache == null) {
        LeastRecentlyUsedCacheEvictor evictor = new LeastRecentlyUsedCacheEvictor(maxCacheBytes);
        cache = new SimpleCache(new File(context.getCacheDir(), "media"), evictor);
      }
    }
    // Reads come from the cache when present and from upstream otherwise; fetched data is written
    // back to the cache in files of at most maxFileSize bytes.
    return new CacheDataSource(cache, upstreamFactory.createDataSource(), new FileDataSource(),
            new CacheDataSink(cache, maxFileSize));
  }
}
