package com.valvafen.orcatv.presentation.movies.players.nativeplayer.subtitle;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Reads an SRT file: blocks of a number, a "start --> end" line (hh:mm:ss,mmm) and the text
 * lines, separated by blank lines.
 */
public class SubtitleLoader {
    public SubtitleManager parseFile(String name, InputStream in) throws IOException {
        SubtitleManager manager = new SubtitleManager();
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
        SubtitleCue cue = null;
        for (String line; (line = reader.readLine()) != null; ) {
            line = line.trim();
            if (line.contains("-->")) {
                String[] times = line.split("-->");
                cue = new SubtitleCue(time(times[0]), time(times[1]));
                manager.captions.put(cue.start.milliseconds, cue);
            } else if (line.isEmpty()) {
                cue = null;
            } else if (cue != null) {
                cue.content = cue.content.isEmpty() ? line : cue.content + "<br/>" + line;
            }
        }
        return manager;
    }

    private static SubtitleCue.Time time(String text) {
        String[] part = text.trim().split("[:,.]");
        int seconds = (Integer.parseInt(part[0]) * 60 + Integer.parseInt(part[1])) * 60 + Integer.parseInt(part[2]);
        return new SubtitleCue.Time(seconds * 1000 + Integer.parseInt(part[3]));
    }
}
