/*
 * Process-wide app state in a single-instance enum, mixing static fields for the current show,
 * title, URL, categories and source with instance fields for remotes, favorites and a payload.
 * Favorites load lazily from Paper storage and are written back whole. Encoding, player and
 * watched episodes are read from storage on every call, with defaults when a key is absent.
 */
package com.valvafen.orcatv.playback;

import com.valvafen.orcatv.data.api.Section;
import com.valvafen.orcatv.data.model.VodOption;

import io.paperdb.Paper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public enum AppSettings {
    INSTANCE;
	private static String    showTitle;
	private static String    showUrl;
	private static Section   currentShow;
	private static List<Section> shows;
    private static ShowInfo currentSource;
    /**
     * addRemote does not store into this map; it writes to RemoteRegistry's map instead.
     */
    public Map<String, String> remotes;

    private Map<String, String> favorites;
	public Object      payload;
	public boolean     ready = false;

	/**
	 * Clears the show state and the cached favorites, so the next getFavorites reloads from
	 * storage; categories, current source, remotes, payload and ready are kept.
	 */
	public final void reset() {
        currentShow = null;
        shows = null;

        showTitle = null;
        showUrl = null;

        favorites = null;
	}

	private static List<VodOption> categories;
	public static List<VodOption> getCategories() {
		return categories;
	}
	public static void setCategories(List<VodOption> categories) {
		AppSettings.categories = categories;
	}
	
	public static String getShowTitle() {
		return showTitle;
	}
	public static void setShowTitle(String showTitle) {
		AppSettings.showTitle = showTitle;
	}
	public static String getShowUrl() {
		return showUrl;
	}
	public static void setShowUrl(String showUrl) {
		AppSettings.showUrl = showUrl;
	}
	
	public static Section getCurrentShow() {
		return currentShow;
	}
	public static void setCurrentShow(Section currentShow) {
		AppSettings.currentShow = currentShow;
	}
	public static List<Section> getShows() {
		return shows;
	}
	public final boolean isReady() {
		return ready;
	}

	public static ShowInfo getCurrentSource() {
		return currentSource;
	}

	public static void setCurrentSource(ShowInfo path) {
		AppSettings.currentSource = path;
	}

	public final Map<String, String> getFavorites() {
        // A storage miss leaves favorites null, which then becomes an empty map. The cached map
        // itself is returned, so edits to it are what saveFavorites writes.
        if ( favorites == null) {
            favorites = Paper.book().read( "Fav", null );
        }
		if (favorites == null)
			favorites = new HashMap<>();
        return favorites;
	}

	public final void saveFavorites() {
        // If nothing was loaded or cached, an empty map is written, replacing any favorites stored
        // under "Fav".
        if ( favorites == null ) {
            favorites = new HashMap<>();
        }
        Paper.book().write("Fav", favorites );
	}

    /**
     * The remote is both key and value, so a duplicate adds nothing. It joins the registry's map
     * (loaded from storage when needed), which is rewritten whole on each call.
     */
    public final void addRemote( String remote ) {
        RemoteRegistry registry = RemoteRegistry.INSTANCE;
        // The same lock as the remote probes, which remove from this map on their own threads.
        synchronized ( registry ) {
            if ( registry.remotes == null ) {
                registry.remotes = Paper.book().read( "REMOTES", new HashMap<String, String>() );
            }
            registry.remotes.put( remote, remote );
            Paper.book().write( "REMOTES", registry.remotes );
        }
    }

	public static String getEncoding() {
        // Returns "default" when unset; StreamEpisode leaves stream URLs unchanged for that value.
        return Paper.book().read( "ENCODING", "default" );
    }

    public static int getPlayer() {
        // Returns -1 when no player is stored.
        return Paper.book().read( "PLAYER", -1 );
    }

    public static Set<String> getWatchedEpisodes() {
        // Returns the stored set or a new empty one; changes persist only when written back, as
        // WatchedEpisodeSaver does.
        Set<String> watchedEpisodes = Paper.book().read( "WATCHED-EPISODES", null );
        if ( watchedEpisodes == null ) {
            watchedEpisodes = new HashSet<>();
        }
        return watchedEpisodes;
    }
}
