/*
 * Holds the title, year and poster views of one inflated movie layout, looked up once when the
 * holder is created. It also keeps the owning MovieAdapter, whose context onBindViewHolder uses to
 * load the poster with Glide.
 */
package com.valvafen.orcatv.presentation.videos.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.esp.technology.orca.regular.R;

final class MovieViewHolder extends RecyclerView.ViewHolder
{
    final MovieAdapter adapter;
    public TextView titleView;
    public TextView yearView;
    public ImageView posterView;

    MovieViewHolder(final MovieAdapter adapter, final View view) {
        super(view);
        this.adapter = adapter;
        this.titleView = view.findViewById(R.id.text);
        this.yearView = view.findViewById(R.id.year);
        this.posterView = view.findViewById(R.id.image);
    }
}
