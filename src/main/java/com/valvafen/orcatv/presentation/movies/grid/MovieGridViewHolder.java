/*
 * Caches a grid cell's title text view and poster image view, found by the ids text and image, for
 * MovieGridAdapter's binding and focus handling; it also keeps its adapter.
 */
package com.valvafen.orcatv.presentation.movies.grid;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.esp.technology.orca.regular.R;

public final  class MovieGridViewHolder extends RecyclerView.ViewHolder {

    TextView title;
    ImageView poster;
    final MovieGridAdapter adapter;

    public MovieGridViewHolder(MovieGridAdapter adapter, View v) {
        super(v);
        this.adapter = adapter;
        title = v.findViewById(R.id.text);
        poster = v.findViewById(R.id.image);
    }


}
