/*
 * Callback through which the filter bar reports each pick, one call per click.
 */
package com.valvafen.orcatv.presentation.videos.views;

/**
 * Told the query parameter (key) and the value of a filter choice the user picked.
 */
public interface FilterListener {
    void onFilterSelected(String key, String value);
}
