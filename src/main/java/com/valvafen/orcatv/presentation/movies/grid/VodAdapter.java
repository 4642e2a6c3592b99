/*
 * Shows a list of channels as titled posters using the movie grid cell layout, with focus feedback
 * for remote-control navigation. The constructor resolves the two title colors and the layout
 * once. onCreateViewHolder inflates that layout into VodViewHolders, and onBindViewHolder sets the
 * title, loads the logo with Glide and attaches listeners.
 */
package com.valvafen.orcatv.presentation.movies.grid;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.esp.technology.orca.regular.R;
import com.valvafen.orcatv.data.api.Channel;

import java.util.List;

public final class VodAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<Channel> items;
    private Context context;
    float focusedScale = 1.2f;
    float unfocusedScale = 1.0f;
    int primaryColor;
    int hoverColor;
    int layoutId;

    public VodAdapter(Context fragmentActivity, List<Channel> channels) {
        this.items = channels;
        this.context = fragmentActivity;
        this.primaryColor = context.getResources().getColor(R.color.colorPrimaryDark);
        this.hoverColor = context.getResources().getColor(R.color.colorHover);
        // Shares the movie grid cell layout, so VodViewHolder finds the same text and image ids as
        // the movie grid holder.
        this.layoutId = R.layout.layout_movie_grid_item;
    }

    @Override
    public int getItemCount() {
        // Every channel in the list is shown; the list is used as given, not copied.
        return this.items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        return new VodViewHolder(this, v);
    }

    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder rawHolder, int position) {
        final VodViewHolder holder = (VodViewHolder) rawHolder;
        Channel item = this.items.get(position);
        holder.title.setText(item.getTitle());

        Glide.with(holder.itemView.getContext())
                .load(item.getLogoUrl())
                .into(holder.poster);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });


        holder.itemView.setFocusable(true);
        holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                holder.title.setBackgroundColor(hasFocus ? hoverColor : primaryColor);
                // Unlike the other adapters, only the poster scales, to 120 percent. The title
                // strip just switches between hover and primary color, and the text color does not
                // change.
                holder.poster.animate()
                        .scaleY(hasFocus ? focusedScale : unfocusedScale)
                        .scaleX(hasFocus ? focusedScale : unfocusedScale)
                        .start();
            }
        });
    }

}
