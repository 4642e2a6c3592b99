/*
 * Sorts subtitle tracks for display by comparing their language strings directly, using the raw
 * Comparator type.
 */
package com.valvafen.orcatv.api.callback;

import com.valvafen.orcatv.data.model.Subtitle;

import java.util.Comparator;

/**
 * Orders Subtitle items by language in case-sensitive natural order. A null language or another
 * element type throws.
 */
public final class LanguageComparator implements Comparator {
    final SubtitlesCallbackHolder holder;

    public LanguageComparator(SubtitlesCallbackHolder callbackHolder) {
        this.holder = callbackHolder;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        Subtitle subtitle1 = (Subtitle) obj;
        Subtitle subtitle2 = (Subtitle) obj2;
        // String.compareTo compares UTF-16 code units, so every uppercase letter sorts before any
        // lowercase one: "Zh" comes before "de".
        return subtitle1.language.compareTo(subtitle2.language);
    }
}
