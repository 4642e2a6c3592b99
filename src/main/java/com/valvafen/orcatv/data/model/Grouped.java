/*
 * Shared row contract implemented by SerieSeason and Episode.
 */
package com.valvafen.orcatv.data.model;

/**
 * A row of the season and episode lists: its label and whether it is all watched.
 */
public interface Grouped {
    String getName();

    boolean isComplete();
}
