/*
 * Parses a fixed two-group TV list and checks the groups, the channels, the favourites group
 * appended last, the secure group's hidden stream and the rule that a stream URL's extension
 * follows the stored encoding. Paper storage and AppSettings are cleared before each test, so
 * stored favourites and encodings apply only within the test that writes them.
 */
package com.valvafen.orcatv.api.favorites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.valvafen.orcatv.catalog.SeasonImpl;
import com.valvafen.orcatv.data.api.Channel;
import com.valvafen.orcatv.data.api.ChannelCatalog;
import com.valvafen.orcatv.data.api.Section;
import com.valvafen.orcatv.playback.AppSettings;

import java.util.HashMap;
import java.util.Map;

import io.paperdb.Paper;

import org.json.JSONException;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TvListParserTest {

    /**
     * extra is appended as raw JSON inside the object, so it must start with a comma; every
     * channel gets an image URL built from its id and channel_player 1.
     */
    static String channel(int id, String name, String url, String extra) {
        return "{\"channel_id\":" + id + ",\"channel_name\":\"" + name + "\",\"channel_url\":\"" + url
                + "\",\"channel_image\":\"http://img/" + id + ".png\",\"channel_player\":1" + extra + "}";
    }

    /**
     * Channel id 12 appears in both groups, so channels are looked up per group; only the second
     * group is secure and has a security code.
     */
    static final String LIST = "{\"data\":["
            + "{\"group_id\":5,\"group_name\":\"News\",\"group_image\":\"http://img/g5.png\",\"secure\":false,\"channels\":["
            + channel(12, "One", "http://s/one.mp4", ",\"have_epg\":true") + ","
            + channel(13, "Two", "http://s/two.mp4", ",\"have_epg\":false,\"have_timeshift\":true") + "]},"
            + "{\"group_id\":9,\"group_name\":\"Adult\",\"group_image\":\"\",\"secure\":true,\"security_code\":\"1234\",\"channels\":["
            + channel(12, "Hidden", "http://s/hidden.mp4", ",\"have_epg\":false") + "]}]}";

    @Before
    public void setUp() {
        // Storage and settings outlive a test; clearing them keeps favourites and encodings from
        // leaking between tests.
        Paper.book().destroy();
        AppSettings.INSTANCE.reset();
    }

    @Test
    public void parsesGroupsFavouritesAndSecureGroups() throws JSONException {
        Map<String, String> favorites = new HashMap<>();
        // Favourites are keyed group-channel, so "5-12" marks channel 12 of group 5 only, not the
        // 12 in group 9.
        favorites.put("5-12", "5-12");
        Paper.book().write("Fav", favorites);

        Section tv = TvListParser.parseTvList(LIST);

        assertEquals("TV", tv.getTitle());
        // Two parsed groups plus the favourites group.
        assertEquals(3, tv.getSeasons().size());
        ChannelCatalog news = tv.getSeason(5);
        assertEquals("News", news.getName());
        assertEquals("http://img/g5.png", news.getLogoUrl());
        Channel one = news.getChannel(12);
        Channel two = news.getChannel(13);
        assertEquals("One", one.getTitle());
        assertEquals("http://img/12.png", one.getLogoUrl());
        assertEquals(1, one.getDuration());
        // The second channel of its group has index 1.
        assertEquals(1, two.getIndex());
        assertTrue(one.isWatched());
        assertFalse(two.isWatched());

        // The favourites group comes last and holds the channel that still points to its own group.
        ChannelCatalog favs = tv.getSeasons().get(2);
        // The favourites group is identified by this fixed number.
        assertEquals(-3200, favs.getNumber());
        assertEquals(1, favs.getChannels().size());
        // The favourites group holds the same channel object, not a copy.
        assertSame(one, favs.getChannels().get(0));
        assertSame(news, one.getSeason());

        SeasonImpl adult = (SeasonImpl) tv.getSeason(9);
        assertTrue(adult.secure);
        assertEquals("1234", adult.securityCode);
        // The secure group's channel gets an empty stream URL, while a normal channel keeps its
        // own.
        assertEquals("", adult.getChannel(12).getStreamUrl());
        assertEquals("http://s/one.mp4", one.getStreamUrl());
    }

    @Test(expected = JSONException.class)
    public void missingRequiredKeyFails() throws JSONException {
        // The replace removes have_epg from channel 12 of group 5 only, which is enough to make
        // parsing throw.
        TvListParser.parseTvList(LIST.replace(",\"have_epg\":true", ""));
    }

    @Test
    public void streamUrlFollowsTheStoredEncoding() throws JSONException {
        // Parsed before any encoding is written: the encoding is read on each getStreamUrl call,
        // so a change after parsing still applies.
        Channel one = TvListParser.parseTvList(LIST).getSeason(5).getChannel(12);
        Paper.book().write("ENCODING", "hls");
        // hls turns .mp4 into .m3u8; mpegts turns it into .ts.
        assertEquals("http://s/one.m3u8", one.getStreamUrl());
        Paper.book().write("ENCODING", "mpegts");
        assertEquals("http://s/one.ts", one.getStreamUrl());

        // Only the file's extension changes; a dot in the host alone is no extension.
        Paper.book().write("ENCODING", "hls");
        // Hosts with a dot and an mp4 path segment: only the extension of the last path part is
        // replaced, and a URL whose last part has none is left as it is.
        Section tv = TvListParser.parseTvList(LIST.replace("http://s/one.mp4", "http://s.tv/mp4/one.mp4")
                .replace("http://s/two.mp4", "http://s.tv/live/two"));
        assertEquals("http://s.tv/mp4/one.m3u8", tv.getSeason(5).getChannel(12).getStreamUrl());
        assertEquals("http://s.tv/live/two", tv.getSeason(5).getChannel(13).getStreamUrl());
    }
}
