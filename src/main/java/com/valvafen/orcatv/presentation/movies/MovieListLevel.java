/*
 * Four values; their ordinal() numbers follow the declaration order, with ALL as 0.
 */
package com.valvafen.orcatv.presentation.movies;

/**
 * The level a movies grid shows: every section, a section's groups, or a group's items.
 */
public enum MovieListLevel {
    ALL, SECTION, GROUP, ITEM
}
