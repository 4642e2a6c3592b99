/*
 * Builds the live TV section from the channel-list response. parseTvList first creates an empty
 * favourites season, then addGroup turns each JSON group into a season of StreamEpisode channels.
 * Along the way, addGroup copies every channel whose key is in the stored favourites into that
 * shared favourites season. The favourites map comes from AppSettings.INSTANCE and is only read
 * here. Group seasons reach the section in response order and the favourites season is added after
 * them, so it always ends the season list.
 */
package com.valvafen.orcatv.api.favorites;

import com.valvafen.orcatv.catalog.SeasonBuilder;
import com.valvafen.orcatv.catalog.SeasonImpl;
import com.valvafen.orcatv.catalog.ShowImpl;
import com.valvafen.orcatv.data.api.Channel;
import com.valvafen.orcatv.data.api.ChannelCatalog;
import com.valvafen.orcatv.data.api.Section;
import com.valvafen.orcatv.playback.AppSettings;
import com.valvafen.orcatv.streams.StreamEpisode;
import com.valvafen.orcatv.streams.StreamEpisodeBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns the channel-list JSON into a "TV" section holding one season per group plus a favourites
 * season.
 */
public final class TvListParser {

    /**
     * Expects {"data":[group,...]}. Any missing required key throws JSONException and no section
     * is returned. The favourites season is added after every group season.
     */
    public static Section parseTvList(String response) throws JSONException {
        // Synthetic group collecting the channels marked as favourite
        SeasonBuilder builder = new SeasonBuilder();
        // This is the fixed season number of the favourites season; the group seasons take theirs
        // from group_id instead.
        builder.number = -3200;
        builder.logoUrl = "";
        // The builder that setEpisodes returns is kept, and it is used for the title and for
        // build.
        builder = builder.setEpisodes(new ArrayList<Channel>());
        builder.title = "FAVORITE";
        SeasonImpl seasonImpl = builder.build();
        Map<String, String> favorites = AppSettings.INSTANCE.getFavorites();
        Section section = new ShowImpl();
        section.setTitle("TV");

        // If the response is not a JSON object or has no "data" array, this throws before any
        // season reaches the section.
        JSONArray data = new JSONObject(response).getJSONArray("data");
        for (int i = 0; i < data.length(); i++) {
                // Each group also adds its favourite channels to seasonImpl, which starts with an
                // empty episode list.
                TvListParser.addGroup(section, data, i, seasonImpl, favorites);
        }
        section.addSeason(seasonImpl);
        return section;
    }

    /**
     * Favourites are matched by the key "group_id-channel_id", so group 5, channel 12 looks up
     * "5-12". A matched channel goes into both catalog and its own group.
     */
    private static void addGroup(Section accumulator, JSONArray groups, int groupIndex, ChannelCatalog catalog, Map<String, String> favoritesMap) throws JSONException {
        JSONObject group = groups.getJSONObject(groupIndex);
        SeasonBuilder builder = new SeasonBuilder();
        builder.number = group.getInt("group_id");
        builder.title = group.getString("group_name");
        builder.logoUrl = group.getString("group_image");

        JSONArray items = group.getJSONArray("channels");
        List<Channel> episodes = new ArrayList<>();
        // This is the same group_id as the season number, kept as an int to build the favourites
        // key below.
        int groupId = group.getInt("group_id");

        for (int j = 0; j < items.length(); j++) {
            JSONObject item = items.getJSONObject(j);
            StreamEpisodeBuilder episodeBuilder = new StreamEpisodeBuilder();
            // channel_id becomes the episode number and is also the second half of the favourites
            // key.
            episodeBuilder.episodeNumber = item.getInt("channel_id");
            episodeBuilder.title = item.getString("channel_name");
            episodeBuilder.streamUrl = item.getString("channel_url");
            episodeBuilder.duration = item.getInt("channel_player");
            StreamEpisode episode = new StreamEpisode(episodeBuilder);
            episode.thumbnailUrl = item.getString("channel_image");
            // have_timeshift is optional and stays false if it is missing or not a boolean.
            // have_epg is required and throws if absent.
            Boolean hasTimeshift = false;
            try {
                hasTimeshift = item.getBoolean("have_timeshift");
            } catch (Exception ignored) {
            }
            episode.hasEpg = item.getBoolean("have_epg");
            episode.hasTimeshift = hasTimeshift;
            // Position within this group, starting at 0.
            episode.index = j;
            // username and password are optional, and has() keeps a missing key from throwing.
            if (item.has("username")) {
                episode.username = item.getString("username");
            }
            if (item.has("password")) {
                // When present, password replaces the thumbnailUrl taken from channel_image.
                episode.thumbnailUrl = item.getString("password");
            }

            String lookupKey = groupId + "-" + episode.episodeNumber;
            if (favoritesMap.containsKey(lookupKey)) {
                // The same object goes into the favourites season and into its group's list below,
                // so a change to it shows in both places.
                episode.watched = true;
                catalog.addChannel(episode);
            }
            // Every channel, favourite or not, goes into its group in response order.
            episodes.add(episode);
        }
        builder.setEpisodes(episodes);
        SeasonImpl season = builder.build();

        // secure is required; security_code is read only when secure is true.
        if (group.getBoolean("secure")) {
            // Only a secure group gets a code stored on its season; a non-secure one leaves both
            // fields untouched.
            season.secure = true;
            season.securityCode = group.getString("security_code");
        }

        // Set after build, so favourite channels also point to their group season, not the
        // favourites one.
        for (Channel episode : episodes) {
            episode.setSeason(season);
        }
        // Seasons are appended as they are parsed, so the section's season order matches the
        // "data" array.
        accumulator.addSeason(season);
    }
}
