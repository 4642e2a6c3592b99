/*
 * Parses SRT text into a SubtitleManager whose captions map is keyed by each cue's start time in
 * milliseconds. parseFile reads line by line, keeps the first time line found in a block, gathers
 * the text lines after it, and stores a cue when a blank line or the end of the stream closes the
 * block; time turns one set of four captured groups into milliseconds.
 */
package com.valvafen.orcatv.presentation.movies.players.nativeplayer.subtitle;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads SRT files: blocks of a number, a "HH:MM:SS,mmm --> HH:MM:SS,mmm" line and text lines,
 * separated by blank lines.
 */
public final class SubtitleLoader {
    /**
     * Groups 1 to 4 hold the start time and groups 5 to 8 the end time.
     */
    private static final Pattern TIMES = Pattern.compile(
            "(\\d+):(\\d+):(\\d+)[,.](\\d+)\\s*-->\\s*(\\d+):(\\d+):(\\d+)[,.](\\d+)");

    /**
     * Lines of a cue's text are joined with <br/>; a block without a time line is skipped.
     */
    public SubtitleManager parseFile(String name, InputStream in) throws IOException {
        SubtitleManager subtitles = new SubtitleManager();
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
        Matcher times = null;
        StringBuilder text = new StringBuilder();
        // A null line ends the block, so a final cue with no trailing blank line is still stored.
        for (String line = reader.readLine(); ; line = reader.readLine()) {
            if (line == null || line.trim().isEmpty()) {
                if (times != null) {
                    SubtitleCue.Time start = time(times, 1);
                    // A later cue with the same start time replaces the earlier one.
                    subtitles.captions.put(start.milliseconds,
                            new SubtitleCue(start, time(times, 5), text.toString()));
                }
                if (line == null) {
                    return subtitles;
                }
                times = null;
                text.setLength(0);
            } else if (times == null) {
                // Lines before the time line, such as the cue number, fail to match and are
                // dropped.
                Matcher matcher = TIMES.matcher(line);
                if (matcher.find()) {
                    times = matcher;
                }
            } else {
                text.append(text.length() > 0 ? "<br/>" : "").append(line.trim());
            }
        }
    }

    private static SubtitleCue.Time time(Matcher matcher, int group) {
        int hours = Integer.parseInt(matcher.group(group));
        int minutes = Integer.parseInt(matcher.group(group + 1));
        int seconds = Integer.parseInt(matcher.group(group + 2));
        int millis = Integer.parseInt(matcher.group(group + 3));
        // Example: 01:02:03,456 gives ((1*60+2)*60+3)*1000+456 = 3723456.
        return new SubtitleCue.Time(((hours * 60 + minutes) * 60 + seconds) * 1000 + millis);
    }
}
