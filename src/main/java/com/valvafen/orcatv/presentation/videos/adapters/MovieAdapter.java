package com.valvafen.orcatv.presentation.videos.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.esp.technology.orca.regular.R;
import com.valvafen.orcatv.data.model.VodItem;
import com.valvafen.orcatv.data.model.VodTab;
import com.valvafen.orcatv.presentation.videos.activity.LoadingActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Grid adapter for VodItem items. Clicking an item opens LoadingActivity, and a focused item
 * is enlarged and highlighted.
 */
public final class MovieAdapter extends RecyclerView.Adapter<MovieViewHolder>
{
    private List<VodItem> movies;
    private LayoutInflater inflater;
    /**
     * Item ids already added, used only to drop duplicates across all addMovies calls.
     */
    private Map<String, String> seenKeys;
    float focusScale;
    float unfocusScale;
    Context context;
    VodTab route;
    int primaryColor;
    int hoverColor;

    public MovieAdapter(final Context context, final List<VodItem> movies, final VodTab route) {
        this.seenKeys = new HashMap<String, String>();
        // A focused card is drawn 5% larger; a 200px card becomes 210px.
        this.focusScale = 1.05f;
        this.unfocusScale = 1.0f;
        // This runs before inflater and context are set and only needs seenKeys, so seenKeys must
        // be created first.
        this.addMovies(movies);
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.route = route;
        this.primaryColor = context.getResources().getColor(R.color.colorPrimaryDark);
        this.hoverColor = context.getResources().getColor(R.color.colorHover);
    }

    @Override
    public final int getItemCount() {
        // The list is only created once a first item is added
        return this.movies == null ? 0 : this.movies.size();
    }

    @Override
    public final void onBindViewHolder(MovieViewHolder viewHolder, int position) {
        final MovieViewHolder movieViewHolder = viewHolder;
        // Holders are recycled, so both listeners are set again on every bind to capture the item
        // now at this position.
        final VodItem item = this.movies.get(position);
        movieViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View view) {
            final  Intent intent = new Intent(MovieAdapter.this.context, LoadingActivity.class);
            intent.putExtra("LOADING_CODE", 1);
            intent.putExtra("item", item);
            // route must be non-null here or the click throws.
            intent.putExtra("route", MovieAdapter.this.route.route);
            MovieAdapter.this.context.startActivity(intent);
            }
        });
       movieViewHolder.itemView.setFocusable(true);
        movieViewHolder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public final void onFocusChange(final View view, final boolean hasFocus) {
            movieViewHolder.titleView.setBackgroundColor(hasFocus ? MovieAdapter.this.hoverColor : MovieAdapter.this.primaryColor);
            movieViewHolder.titleView.setTextColor(hasFocus ? Color.BLACK : Color.WHITE);
            // Both axes are scaled together; losing focus animates back to the unfocused scale of
            // 1.0.
            movieViewHolder.itemView.animate().scaleY(hasFocus ? MovieAdapter.this.focusScale : MovieAdapter.this.unfocusScale).scaleX(hasFocus ? MovieAdapter.this.focusScale : MovieAdapter.this.unfocusScale).start();
        }
        });
        movieViewHolder.titleView.setText(item.name);
        movieViewHolder.yearView.setText(String.valueOf(item.year));
        Glide.with(movieViewHolder.adapter.context).load(item.image).centerCrop().into(movieViewHolder.posterView);
    }

    @Override
    public final MovieViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int viewType) {
        return new MovieViewHolder(this, this.inflater.inflate(R.layout.layout_movie, viewGroup, false));
    }

    /**
     * The list must be non-null. The first item with a given id wins, even within a single
     * list. This method does not notify the adapter, so callers must refresh it themselves.
     */
    public final void addMovies(final List<VodItem> list) {
        // Items whose key was already added are skipped
        for (final VodItem vodItem : list) {
            // A null id is a valid HashMap key, so only one item without an id is kept.
            if (!this.seenKeys.containsKey(vodItem.id)) {
                if (this.movies == null) {
                    this.movies = new ArrayList<VodItem>();
                }
                this.seenKeys.put(vodItem.id, vodItem.id);
                this.movies.add(vodItem);
            }
        }
    }
}
