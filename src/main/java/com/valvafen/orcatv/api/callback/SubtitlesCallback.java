/*
 * Callback contract for a subtitle lookup, with a no-argument signal in place of an error message.
 */
package com.valvafen.orcatv.api.callback;

import com.valvafen.orcatv.data.model.SubtitleList;

/**
 * onResult delivers a movie's subtitle tracks; onNoSubtitles says there are none to be had.
 */
public interface SubtitlesCallback {
    void onNoSubtitles();
    void onResult(SubtitleList subtitles);
}
