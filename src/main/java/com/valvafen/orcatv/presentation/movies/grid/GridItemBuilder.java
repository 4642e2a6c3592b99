/*
 * Fields are set directly, then build copies them into a new GridItem, so later edits to the
 * builder leave that item unchanged.
 */
package com.valvafen.orcatv.presentation.movies.grid;

import com.valvafen.orcatv.presentation.movies.MovieListLevel;

public final class GridItemBuilder {

    public int id;
    public MovieListLevel level;
    public String title;
    public String imageUrl;

    public GridItem build() {
        return new GridItem(this);
    }
}
