package com.valvafen.orcatv.streams;

import com.valvafen.orcatv.catalog.SeasonImpl;
import com.valvafen.orcatv.catalog.SimpleEpisodeRef;
import com.valvafen.orcatv.data.api.Channel;
import com.valvafen.orcatv.data.api.ChannelCatalog;
import com.valvafen.orcatv.data.api.EpisodeRef;
import com.valvafen.orcatv.playback.AppSettings;

import java.io.Serializable;

/**
 * Implementation class of an episode
 *
 */
public final class StreamEpisode implements Channel, Serializable {
    public int episodeNumber;
    private int duration;
    private String title;
    private String url;
    private String streamUrl;
    private ChannelCatalog season;

    public int index;
    public String username;
    public String thumbnailUrl;
    public boolean hasTimeshift;
    public boolean hasEpg;
    public boolean watched;


    /**
     * index, username, thumbnailUrl and the flags are not copied and start at their defaults.
     */
    public StreamEpisode(StreamEpisodeBuilder builder) {
        episodeNumber = builder.episodeNumber;
        duration = builder.duration;
        title = builder.title;
        url = builder.url;
        streamUrl = builder.streamUrl;
        season = builder.season;
    }


    @Override
	public final int getId() {
		return episodeNumber;
	}

	@Override
	public final String getTitle() {
        return title;
    }

	@Override
	public final String getLogoUrl() {
		return thumbnailUrl;
	}

	@Override
	public final int getDuration() {
		return duration;
	}

	@Override
	public final EpisodeRef getEpisodeRef() {
		return new SimpleEpisodeRef(season.getNumber(), episodeNumber);
	}

	@Override
	public final ChannelCatalog getSeason() {
		return season;
	}

	@Override
	public final void setSeason( ChannelCatalog season) {
		this.season = season;
	}

	@Override
	public final String getUrl() {
		return url;
	}

	// Swaps the file extension for the one of the chosen encoding
	@Override
	public final String getStreamUrl() {
	    // A secure SeasonImpl yields an empty URL. A null season or any other catalog type is
	    // caught and falls through to the encoding rewrite.
	    try {
            SeasonImpl seasonImpl = (SeasonImpl) season;
            if( seasonImpl.secure) return "";
        }catch (Exception e) {}

        String encoding = AppSettings.getEncoding();
        String     mediaPath = streamUrl;

        // With "default" the stored stream URL is returned unchanged.
        if ( !encoding.equals("default")) {

            int dotIndex = streamUrl.lastIndexOf('.');

            // No dot after the last slash, or a dot only at position 0, leaves the URL unchanged.
            if( dotIndex > 0 && dotIndex > streamUrl.lastIndexOf('/')) {
                String base = streamUrl.substring(0, dotIndex+1);
                if( encoding.equals("hls")) {
                    // Only the extension is swapped; for hls, "a/mp4/x.mp4" becomes "a/mp4/x.m3u8".
                    mediaPath = base + "m3u8";
                }
                else {
                    // Any encoding other than "default" or "hls" yields a ts URL.
                    mediaPath = base + "ts";
                }
            }
        }

		return mediaPath;
	}

    @Override
	public final boolean isWatched() {
		return watched;
	}

	@Override
	public final void setWatched( boolean watched ) {
		this.watched = watched;
    }

    @Override
	public final int getIndex() {
		return this.index;
	}

}
