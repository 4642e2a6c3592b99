/*
 * Mutable box around a SubtitlesCallback; LanguageComparator takes one in its constructor, and the
 * target can be replaced.
 */
package com.valvafen.orcatv.api.callback;

/**
 * Wraps a SubtitlesCallback in a public, reassignable field.
 */
public final class SubtitlesCallbackHolder {
    public SubtitlesCallback callback;

    public SubtitlesCallbackHolder(SubtitlesCallback callback) {
        this.callback = callback;
    }
}
