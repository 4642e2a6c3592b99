package com.valvafen.orcatv.presentation.movies.players.nativeplayer.subtitle;

/**
 * One subtitle shown from start to end (both included); content may hold HTML line breaks.
 */
public class SubtitleCue {
    public Time start;
    public Time end;
    public String content = "";

    public SubtitleCue(Time start, Time end) {
        this.start = start;
        this.end = end;
    }

    /** A time in the video. */
    public static class Time {
        public int milliseconds;

        public Time(int milliseconds) {
            this.milliseconds = milliseconds;
        }
    }
}
