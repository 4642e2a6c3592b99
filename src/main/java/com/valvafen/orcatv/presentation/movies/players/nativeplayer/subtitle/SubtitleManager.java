/*
 * The TreeMap keeps its keys sorted, so iterating captions yields cues in start order, and a
 * second cue with the same start replaces the first.
 */
package com.valvafen.orcatv.presentation.movies.players.nativeplayer.subtitle;

import java.util.Map;
import java.util.TreeMap;

/**
 * The cues of a subtitle file, keyed and ordered by their start time.
 */
public final class SubtitleManager {
    public final Map<Integer, SubtitleCue> captions = new TreeMap<>();
}
