/*
 * Keeps one list of MovieProgress records, at most one per video id, under a single Paper key.
 * Each save reads the whole list, changes it and writes all of it back.
 */
package com.valvafen.orcatv.presentation.videos.progress;

import io.paperdb.Paper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class MovieProgressStore {
    // Stores the position for a video, replacing any earlier entry for it.
    public static void saveProgress(MovieProgress movieProgress) {
        // Reads as null before the first save, and an empty list is started in that case.
        List progressList = (List<MovieProgress>) Paper.book().read("key_movies_progress", null);
        if (progressList == null) {
            progressList = new ArrayList<>();
        }
        if (progressList.size() == 0) {
            // A copy of the argument is stored, not the object that was passed in.
            progressList.add(new MovieProgress(movieProgress.videoId, movieProgress.position));
            saveAll(progressList);
        } else {
            MovieProgress progress = findProgress(movieProgress.videoId, progressList);
            if (progress == null) {
                progressList.add(new MovieProgress(movieProgress.videoId, movieProgress.position));
                saveAll(progressList);
            } else {
                // The old entry is removed and a new one appended, so the most recently saved
                // video ends up last; breaking right after the remove keeps the iterator from
                // being used on the changed list.
                Iterator iterator = progressList.iterator();
                while (iterator.hasNext()) {
                    MovieProgress entry = (MovieProgress) iterator.next();
                    if (entry.videoId.equals(progress.videoId)) {
                        progressList.remove(entry);
                        progressList.add(new MovieProgress(movieProgress.videoId, movieProgress.position));
                        saveAll(progressList);
                        break;
                    }
                }
            }
        }
    }

    private static void saveAll(List<MovieProgress> progressList) {
        Paper.book().write("key_movies_progress", progressList);
    }

    /**
     * Linear scan that returns the first entry whose id equals videoId, or null when none does;
     * videoId must not be null.
     */
    public static MovieProgress findProgress(String videoId, List<MovieProgress> progressList) {
        Iterator iterator = progressList.iterator();
        while (iterator.hasNext()) {
            MovieProgress progress = (MovieProgress) iterator.next();
            if (videoId.equals(progress.videoId)) {
                return progress;
            }
        }
        return null;
    }
}
