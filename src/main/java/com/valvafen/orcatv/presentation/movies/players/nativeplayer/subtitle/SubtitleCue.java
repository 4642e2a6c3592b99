/*
 * Immutable cue whose start and end are Time values in milliseconds; for example, 1:02.5 is
 * Time(62500).
 */
package com.valvafen.orcatv.presentation.movies.players.nativeplayer.subtitle;

/**
 * One subtitle: its text (may hold HTML tags) shown from start to end.
 */
public final class SubtitleCue {
    public final Time start;
    public final Time end;
    public final String content;

    public SubtitleCue(Time start, Time end, String content) {
        this.start = start;
        this.end = end;
        this.content = content;
    }

    /**
     * A point of the media, in milliseconds.
     */
    public static final class Time {
        /**
         * An int holds up to about 24.8 days of milliseconds before it overflows.
         */
        public final int milliseconds;

        public Time(int milliseconds) {
            this.milliseconds = milliseconds;
        }
    }
}
