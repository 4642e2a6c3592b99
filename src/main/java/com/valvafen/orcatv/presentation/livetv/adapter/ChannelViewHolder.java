/*
 * Holds one ChannelAdapter row, looking up its name and image views once in the constructor; the
 * adapter reference gives binding the adapter's context for image loading.
 */
package com.valvafen.orcatv.presentation.livetv.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.esp.technology.orca.regular.R;

public final class ChannelViewHolder extends RecyclerView.ViewHolder {
    final ChannelAdapter adapter;
    TextView nameView;
    ImageView imageView;

    public ChannelViewHolder(ChannelAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        nameView = itemView.findViewById(R.id.channelName);
        imageView = itemView.findViewById(R.id.channelImage);
    }
}
