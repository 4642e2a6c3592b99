/*
 * Shows channel catalogs as a focusable menu of titled logos. The constructor resolves the colors,
 * the two title backgrounds and the layout once from the context. onCreateViewHolder inflates that
 * layout, and onBindViewHolder fills each row's title and logo and attaches click and focus
 * listeners. The same context that supplies resources also receives clicks, which are dispatched
 * by its type to a group listener or to the level-two activity.
 */
package com.valvafen.orcatv.presentation.movies.grid;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.esp.technology.orca.regular.R;
import com.squareup.picasso.Picasso;
import com.valvafen.orcatv.network.DeviceUtils;
import com.valvafen.orcatv.data.api.ChannelCatalog;
import com.valvafen.orcatv.presentation.main.GroupSelectListener;
import com.valvafen.orcatv.presentation.movies.VodLevelTwoActivity;

import java.util.List;

public final class MainMenuAdapter extends RecyclerView.Adapter {

   /**
    * Side length in pixels of the square that each logo is resized and center-cropped to,
    * converted from 220 dp.
    */
   int posterSize = DeviceUtils.dpToPx(220);
   private List<ChannelCatalog> items;
   Context context;
   private int primaryColor;
   private int hoverColor;
   private int transparentColor;
   Drawable background;
   /**
    * Drawn behind a row's title while it has focus; background is restored when focus is lost.
    * Each of the two drawables is shared by every row.
    */
   Drawable focusedBackground;
   float focusedScale = 1.1f;
   float unfocusedScale = 1.0f;
   int layoutId;

   public MainMenuAdapter(Context fragmentActivity, List<ChannelCatalog> channels) {
      this.items = channels;
      this.context = fragmentActivity;
      primaryColor = context.getResources().getColor(R.color.colorPrimaryDark);
      hoverColor = context.getResources().getColor(R.color.colorHover);
      transparentColor = context.getResources()
                                .getColor(R.color.colorTransparent);

      background = context.getResources()
                          .getDrawable(R.drawable.tv_group_round_rectangle_shape);
      focusedBackground = context.getResources()
                                 .getDrawable(R.drawable.tv_group_round_rectangle_shape_light);
      layoutId = R.layout.layout_main_menu_item;
   }

   @Override
   public int getItemCount() {
      // Reports one fewer than the list size, so the last catalog in items is never bound: a list
      // of five shows four rows.
      return this.items.size() - 1;
   }

   @Override
   public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      View v = LayoutInflater.from(parent.getContext())
                             .inflate(layoutId, parent, false);
      return new MainMenuViewHolder(this, v);
   }

   @Override
   public final void onBindViewHolder(final RecyclerView.ViewHolder rawHolder, int position) {
      final MainMenuViewHolder holder = (MainMenuViewHolder) rawHolder;
      final ChannelCatalog item = this.items.get(position);
      holder.title.setText(item.getName()
                               .trim());

      // Only logos whose URL contains "http" are fetched. Anything else goes to the branch that
      // loads a null path, which Picasso treats as no image, so a recycled row drops the logo of
      // its earlier item.
      if (item.getLogoUrl()
              .contains("http")) {
         Picasso.with(holder.itemView.getContext())
                    .load(item.getLogoUrl())
                    .resize(posterSize, posterSize)
                    .centerCrop()
                    .noFade()
                    .noPlaceholder()
                    .into(holder.poster, null);
      } else {
         Picasso.with(holder.itemView.getContext())
                    .load((String) null)
                    .resize(posterSize, posterSize)
                    .centerCrop()
                    .noFade()
                    .into(holder.poster, null);
      }


      holder.itemView.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            // A context that implements GroupSelectListener takes precedence, and the return keeps
            // the level-two activity from also opening the group.
            if (context instanceof GroupSelectListener) {
               ((GroupSelectListener) context).onGroupSelected(item);
               return;
            }
            if (context instanceof VodLevelTwoActivity) {
               ((VodLevelTwoActivity) context).openGroup(item);
            }
         }
      });

      holder.itemView.setFocusable(true);
      holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
         @Override
         public void onFocusChange(View v, boolean hasFocus) {

            holder.title.setTextColor(hasFocus ? Color.BLACK : Color.WHITE);

            // setBackground only exists from API 16, so older devices use setBackgroundDrawable
            // with the same drawables.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
               holder.title.setBackground(hasFocus ? focusedBackground : background);
            } else {
               if (hasFocus) {
                  holder.title.setBackgroundDrawable(focusedBackground);
               } else {
                  holder.title.setBackgroundDrawable(background);
               }
            }

            // Focus grows the whole row to 110 percent and loss of focus returns it to normal
            // size, animated rather than snapped.
            holder.itemView.animate()
                    .scaleY(hasFocus ? focusedScale : unfocusedScale)
                    .scaleX(hasFocus ? focusedScale : unfocusedScale)
                    .start();
         }
      });
   }
}
