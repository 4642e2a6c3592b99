// Stand-in for ExoPlayer 2 (not served here), under its own names; the player hands on to
// android.media.MediaPlayer.
package com.google.android.exoplayer2.upstream;

/** The default bandwidth meter; MediaPlayer measures for itself. */
public final class DefaultBandwidthMeter implements BandwidthMeter, TransferListener {
}
