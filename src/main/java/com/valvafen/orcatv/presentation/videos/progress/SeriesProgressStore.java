/*
 * Keeps one list of SeriesProgress records under a single Paper key, with at most one record per
 * show, season and episode triple. Each save reads the whole list, updates or appends the entry
 * and writes it all back, and findProgress locates entries by matching all three ids.
 */
package com.valvafen.orcatv.presentation.videos.progress;

import io.paperdb.Paper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class SeriesProgressStore {
    // Stores the position for an episode, replacing any earlier entry for it.
    public static void saveProgress(SeriesProgress seriesProgress) {
        // Reads as null before the first save, and an empty list is started in that case.
        List progressList = (List<SeriesProgress>) Paper.book().read("key_series_progress", null);
        if (progressList == null) {
            progressList = new ArrayList();
        }
        if (progressList.size() == 0) {
            progressList.add(new SeriesProgress(seriesProgress.showId, seriesProgress.seasonId, seriesProgress.episodeId, seriesProgress.position));
            saveAll(progressList);
        } else {
            SeriesProgress progress = findProgress(seriesProgress.showId, seriesProgress.seasonId, seriesProgress.episodeId, progressList);
            if (progress == null) {
                progressList.add(new SeriesProgress(seriesProgress.showId, seriesProgress.seasonId, seriesProgress.episodeId, seriesProgress.position));
                saveAll(progressList);
            } else {
                // Comparing by reference works because findProgress returns the list's own
                // element; removing it and appending a fresh copy moves that episode to the end,
                // and break stops iteration right after the list changes.
                Iterator iterator = progressList.iterator();
                while (iterator.hasNext()) {
                    SeriesProgress entry = (SeriesProgress)iterator.next();
                    if (entry == progress) {
                        progressList.remove(entry);
                        progressList.add(new SeriesProgress(seriesProgress.showId, seriesProgress.seasonId, seriesProgress.episodeId, seriesProgress.position));
                        saveAll(progressList);
                        break;
                    }
                }
            }
        }
    }

    private static void saveAll(List<SeriesProgress> seriesProgressList)
    {
        Paper.book().write("key_series_progress", seriesProgressList);
    }

    /**
     * Matches only when all three ids are equal and returns the first such entry, or null; none of
     * the three arguments may be null. For example, an entry with the same show and season but a
     * different episode gives null.
     */
    public static SeriesProgress findProgress(String showId, String seasonId, String episodeId, List<SeriesProgress> progressList) {
        Iterator iterator = progressList.iterator();
        while (iterator.hasNext()) {
            SeriesProgress progress = (SeriesProgress)iterator.next();
            if (showId.equals(progress.showId) && seasonId.equals(progress.seasonId) && episodeId.equals(progress.episodeId)) {
                return progress;
            }
        }
        return null;
    }
}
