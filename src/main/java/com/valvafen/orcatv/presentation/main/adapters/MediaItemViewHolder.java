/*
 * Holds a tile's title and image views, looked up by id once when the holder is made, plus its
 * owning adapter. MediaItemAdapter can then bind text, images and listeners without looking the
 * views up again.
 */
package com.valvafen.orcatv.presentation.main.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.esp.technology.orca.regular.R;

public final class MediaItemViewHolder extends RecyclerView.ViewHolder {
  final MediaItemAdapter adapter;

  TextView titleView;
  ImageView imageView;


  /**
   * Either view is null if the inflated layout lacks that id.
   */
  public MediaItemViewHolder(MediaItemAdapter adapter, View itemView) {
    super(itemView);
    this.adapter = adapter;
    titleView = itemView.findViewById(R.id.text);
    imageView = itemView.findViewById(R.id.image);
  }
}
