/*
 * Binds a list of channels into RecyclerView rows that show each channel's title and logo.
 * onCreateViewHolder inflates a row and wraps it in a ChannelViewHolder, and onBindViewHolder
 * fills the row and attaches its click and focus listeners. A click asks the hosting
 * LiveTvActivity to play the channel and then hide the history, so the context passed in must be
 * that activity. Focus recolours the name and scales the row by focusScale.
 */
package com.valvafen.orcatv.presentation.livetv.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.esp.technology.orca.regular.R;
import com.squareup.picasso.Picasso;
import com.valvafen.orcatv.data.api.Channel;
import com.valvafen.orcatv.presentation.livetv.LiveTvActivity;

import java.util.ArrayList;
import java.util.List;

public final class ChannelAdapter extends RecyclerView.Adapter {

    /**
     * The constructor stores the caller's list itself, not a copy, so getItemCount and binding
     * read whatever that list holds.
     */
    private List<Channel> channels = new ArrayList<>();
    /**
     * Scale for a focused row: 1.05 draws a 200 px wide row at 210 px, and normalScale returns it
     * to full size.
     */
    float focusScale = 1.05f;
    float normalScale = 1.0f;
    Context context;
    int primaryColor;
    int hoverColor;



    @Override
    public final int getItemCount() {
        return channels.size();
    }


    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = this.inflater.inflate(R.layout.history_channels_layout, parent, false);
        return new ChannelViewHolder(this, view);
    }

    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int position) {
        final ChannelViewHolder holder = (ChannelViewHolder) viewHolder;
        final Channel channel = channels.get(position);
        holder.itemView.setFocusable(true);
        holder.itemView.setClickable(true);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((LiveTvActivity) context).playChannel(channel);
                ((LiveTvActivity) context).hideHistory();
            }
        });

        holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // A focused row gets the hover colour with black text; losing focus restores the
                // primary colour with white text.
                holder.nameView.setBackgroundColor(hasFocus ? hoverColor : primaryColor);
                holder.nameView.setTextColor(hasFocus ? Color.BLACK : Color.WHITE);
                if (hasFocus) {
                    holder.nameView.setSelected(true);
                } else {
                    holder.nameView.setSelected(false);
                }
                // Both axes use the same factor, so the row keeps its proportions while it grows
                // or shrinks.
                holder.itemView.animate().scaleY(hasFocus ? focusScale : normalScale).scaleX(hasFocus ? focusScale : normalScale).start();

            }
        });

        holder.nameView.setText(channel.getTitle());
        // Only a non-null, non-empty logo URL is fetched; otherwise Picasso gets a null path, so
        // it has no image to fetch for this row.
        if (channel.getLogoUrl  () != null && !channel.getLogoUrl().equals("")) {
            Picasso.with((holder.adapter.context)).load(channel.getLogoUrl  ()).into(holder.imageView, null);
        } else
            Picasso.with((holder.adapter.context)).load((String) null).into(holder.imageView, null);

    }

    public ChannelAdapter(Context context, List<Channel> items) {
        this.channels = items;
        this.context = context;
        // The inflater is created once from the context and reused by every onCreateViewHolder
        // call.
        this.inflater = LayoutInflater.from(this.context);
        // Both colours are resolved once here rather than on every focus change.
        primaryColor = context.getResources().getColor(R.color.colorPrimaryDark);
        hoverColor = context.getResources().getColor(R.color.colorHover);
    }


    private LayoutInflater inflater;
}
