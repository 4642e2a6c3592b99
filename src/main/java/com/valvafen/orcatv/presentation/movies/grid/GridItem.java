/*
 * Plain value record for one grid cell; the builder copies its public fields into it, and
 * MovieGridAdapter reads the fields directly.
 */
package com.valvafen.orcatv.presentation.movies.grid;

import com.valvafen.orcatv.presentation.movies.MovieListLevel;

public final class GridItem {

    String title;
    String imageUrl;
    int id;
    MovieListLevel level;

    public GridItem() {
    }

    GridItem(GridItemBuilder builder) {
        this.title = builder.title;
        this.imageUrl = builder.imageUrl;
        this.id = builder.id;
        this.level = builder.level;
    }
}
