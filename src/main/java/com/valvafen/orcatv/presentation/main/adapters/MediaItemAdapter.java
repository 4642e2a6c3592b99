/*
 * Binds a list of ChannelCatalog groups to RecyclerView tiles, each showing the trimmed name and a
 * logo, inflated from the layout id the caller passes. A click is sent to the hosting context: a
 * GroupSelectListener takes it first, otherwise VodLevelTwoActivity.openGroup. Focus changes
 * recolour the title and scale the tile, so a remote can show which tile is current.
 */
package com.valvafen.orcatv.presentation.main.adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.esp.technology.orca.regular.R;
import com.squareup.picasso.Picasso;
import com.valvafen.orcatv.data.api.ChannelCatalog;
import com.valvafen.orcatv.presentation.main.GroupSelectListener;
import com.valvafen.orcatv.presentation.movies.VodLevelTwoActivity;
import com.valvafen.orcatv.network.DeviceUtils;

import java.util.List;

public final class MediaItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  Context context;
  private List<ChannelCatalog> items;
  /**
   * Focused tiles grow to 110% and go back to 100% when focus leaves.
   */
  float focusScale = 1.1F, unfocusedScale = 1.0F;
  int primaryColor;
  int hoverColor;
  int imageSize;

  int layoutResId;

  public MediaItemAdapter(Context context, List<ChannelCatalog> items, int layoutResId) {
    // Logos are resized to a 220dp square, converted to pixels once here.
    imageSize = DeviceUtils.dpToPx(220);
    this.items = items;
    this.context = context;
    // Both colours are read once here, so the focus listener does not look them up on every
    // change.
    this.primaryColor = context.getResources().getColor(R.color.colorPrimaryDark);
    this.hoverColor = context.getResources().getColor(R.color.colorHover);
    this.layoutResId = layoutResId;
  }

  @Override public int getItemCount() {
    return items.size();
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // create a new view
    LayoutInflater inflater = LayoutInflater.from(parent.getContext());
    View view = inflater.inflate(layoutResId, parent, false);
    return new MediaItemViewHolder(this, view);
  }

  @Override public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
    // onCreateViewHolder only ever creates MediaItemViewHolder, so this cast holds for every
    // position.
    final MediaItemViewHolder holder = (MediaItemViewHolder) viewHolder;
    //get the data
    final ChannelCatalog item = items.get(position);

    //title
    holder.titleView.setText(item.getName().trim());
    //item image
    if (item.getLogoUrl().contains("http")){
      // Only logo values containing "http" are loaded, resized to a square of imageSize and
      // center-cropped, with no fade and no placeholder.
      Picasso.with(holder.itemView.getContext()).load(item.getLogoUrl()).resize(imageSize,imageSize).centerCrop().noFade().noPlaceholder().into(holder.imageView, null);
    }
    else {
      // Any other value runs the same chain with a null path, so no download starts for this
      // recycled image view.
      Picasso.with(holder.itemView.getContext()).load((String) null).resize(imageSize,imageSize).centerCrop().noFade().into(holder.imageView, null);
    }

    //on click
    holder.itemView.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // A host that implements GroupSelectListener takes precedence, and the return keeps it
        // from also opening the group. Any other context ignores the click.
        if (context instanceof GroupSelectListener){
          GroupSelectListener groupSelectListener = (GroupSelectListener) context;
          groupSelectListener.onGroupSelected(item);
          return;
        }
        if (context instanceof VodLevelTwoActivity){
          VodLevelTwoActivity vodLevelTwoActivity = (VodLevelTwoActivity) context;
          vodLevelTwoActivity.openGroup(item);
        }
      }
    });

    //setting custom focus
    holder.itemView.setFocusable(true);
    holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override public void onFocusChange(View v, boolean hasFocus) {
        //change background
        holder.titleView.setBackgroundColor(hasFocus ? hoverColor : primaryColor);
        //change text color
        holder.titleView.setTextColor(hasFocus ? Color.BLACK : Color.WHITE);
        //scale to show the focus
        holder.itemView.animate()
            .scaleY(hasFocus ? focusScale : unfocusedScale)
            .scaleX(hasFocus ? focusScale : unfocusedScale)
            .start();
      }
    });
  }
}
