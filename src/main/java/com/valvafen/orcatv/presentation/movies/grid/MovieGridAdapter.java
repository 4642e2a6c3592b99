/*
 * Presents GridItems as a filterable grid of titled posters. On click it moves through a movie
 * browser's section, group and item levels, or opens a detail screen. Two lists work together:
 * allItems is a fixed copy of what the constructor received, and visibleItems is the caller's own
 * list, which filter clears and refills from allItems before calling notifyDataSetChanged. Binding
 * loads posters with Glide and wires click and focus listeners. The click handler reads and writes
 * navigation fields of the hosting MoviesActivity, or reads the group of a VodLevelThreeActivity.
 */
package com.valvafen.orcatv.presentation.movies.grid;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.esp.technology.orca.regular.R;
import com.valvafen.orcatv.playback.AppSettings;
import com.valvafen.orcatv.data.api.Channel;
import com.valvafen.orcatv.data.api.Section;
import com.valvafen.orcatv.presentation.movies.MovieDetailsActivity;
import com.valvafen.orcatv.presentation.movies.MovieListLevel;
import com.valvafen.orcatv.presentation.movies.MoviesActivity;
import com.valvafen.orcatv.presentation.movies.SerieDetailsActivity;
import com.valvafen.orcatv.presentation.movies.VodLevelThreeActivity;
import com.valvafen.orcatv.presentation.movies.fragments.GenericGridFragment;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class MovieGridAdapter extends RecyclerView.Adapter {

   /**
    * Unfiltered snapshot taken in the constructor. filter always rebuilds visibleItems from it, so
    * items removed by one query return on the next.
    */
   private final List<GridItem> allItems = new ArrayList<>();
   /**
    * The very list passed to the constructor, not a copy, so filtering changes the caller's list
    * as well.
    */
   private List<GridItem> visibleItems;
   Context context;
   float focusedScale = 1.05f;
   float unfocusedScale = 1.0f;
   int primaryColor;
   int hoverColor;
   int layoutId;

   public MovieGridAdapter(Context context, List<GridItem> items){
      this.visibleItems = items;

      for(GridItem gridItem : items){
         allItems.add(gridItem);
      }

      this.context = context;
      this.primaryColor = context.getResources().getColor(R.color.colorPrimaryDark);
      this.hoverColor = context.getResources().getColor(R.color.colorHover);
      this.layoutId = R.layout.layout_movie_grid_item;
   }

   public void filter(String query){
      if(visibleItems == null){
         return;
      }

      // Lowercasing both sides makes the match case-insensitive: the query "Star" keeps "Lone
      // Star" and "STARLIGHT" but drops "Moon".
      query = query.toLowerCase();

      // erase it
      visibleItems.clear();

      //see if we need to bring it back
      if(query.length() == 0){
         // An empty query restores every item in its original order.
         visibleItems.addAll(allItems);

      } else {
         for(GridItem item :allItems){
            // This is a substring test, so a one-letter query keeps every title that contains that
            // letter anywhere.
            if(item.title.toLowerCase().contains(query)){
               visibleItems.add(item);
            }
         }
      }

      // notify
      notifyDataSetChanged();
   }

   @Override
   public int getItemCount() {
      return visibleItems.size();
   }

   @Override
   public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      View v = LayoutInflater.from(parent.getContext())
            .inflate(layoutId, parent, false);
      return new MovieGridViewHolder(this, v);
   }

   @Override
   public final void onBindViewHolder(final RecyclerView.ViewHolder rawHolder, int position) {
      final MovieGridViewHolder holder = (MovieGridViewHolder) rawHolder;
      final GridItem item = visibleItems.get(position);

      holder.title.setText(item.title);
      Glide.with(holder.itemView.getContext())
                  .load(item.imageUrl)
                  .into(holder.poster);

      holder.itemView.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {

            // Handle the Movies application section levels
            if(context instanceof MoviesActivity){
               // item.level holds the list level (SECTION, GROUP or ITEM), not a Section object.
               switch (item.level){
                  case SECTION:
                     // Set the start Group for Section
                     MoviesActivity moviesActivity = (MoviesActivity) context;

                     // An id of -1 only clears the selected section and navigates nowhere.
                     if(item.id == -1){
                        moviesActivity.section = null;
                        break;
                     }

                     List<Section> shows = AppSettings.getShows();

                     Iterator<Section> showSections = shows.iterator();
                     // Linear search over the shows from AppSettings for the matching id; if none
                     // matches, section keeps whatever value it held before.
                     while(showSections.hasNext()){
                        Section s = showSections.next();

                        if(s.getId() == item.id){
                           moviesActivity.section = s;
                           break;
                        }
                     }

                     // The section id becomes the argument of the next grid fragment. Its title
                     // doubles as the fragment tag and the back-stack entry name, so Back returns
                     // to the previous grid.
                     int sectionNumber = moviesActivity.section.getId();
                     GenericGridFragment gridFragment = GenericGridFragment.newInstance(sectionNumber, MovieListLevel.SECTION);
                     moviesActivity.fragmentManager.beginTransaction()
                           .replace(R.id.fragment_container, gridFragment, moviesActivity.section.getTitle())
                           .addToBackStack(moviesActivity.section.getTitle())
                           .commit();



                     // The activity keeps a reference to the grid fragment now on screen.
                     moviesActivity.gridFragment = gridFragment;
                     moviesActivity.updateBreadcrumb();
                     break;
                  // moviesActivity is declared in the SECTION case. Java switch scope lets this case
                  // assign it without declaring it again.
                  case GROUP:
                     // Get the Group channels and put in Grid
                     moviesActivity = (MoviesActivity) context;

                     if(item.id == -1){
                        moviesActivity.selectedGroup = null;
                        break;
                     }

                     // Depends on the section set by an earlier SECTION click; item.id is passed
                     // to getSeason to pick the group within that section.
                     moviesActivity.selectedGroup = moviesActivity.section.getSeason(item.id);

                     // The new grid fragment receives the group's number, not item.id, and the
                     // group name serves as the tag and the back-stack name.
                     GenericGridFragment groupGrid = GenericGridFragment.newInstance(moviesActivity.selectedGroup.getNumber(),
                                                                                     MovieListLevel.GROUP);
                     moviesActivity.gridFragment = groupGrid;
                     moviesActivity.fragmentManager.beginTransaction()
                           .replace(R.id.fragment_container, groupGrid, moviesActivity.selectedGroup.getName())
                           .addToBackStack(moviesActivity.selectedGroup.getName())
                           .commit();
                     moviesActivity.updateBreadcrumb();
                     break;
                  case ITEM:

                     moviesActivity = (MoviesActivity) context;

                     // Without a selected group there is nothing to look up, so the click is
                     // ignored; the same happens when the group has no channel for item.id.
                     if(moviesActivity.selectedGroup == null){
                        break;
                     }

                     Channel movie = moviesActivity.selectedGroup.getChannel(item.id);

                     if(movie == null){
                        break;
                     }

                    // The chosen channel travels to the detail screen as the VOD_ITEM extra.
                    Intent intent = new Intent(moviesActivity, MovieDetailsActivity.class);
                    intent.putExtra("VOD_ITEM", movie);
                    moviesActivity.startActivity(intent);


                     break;
                  default:
                     // do nothing
               }
            }


            // Handle VOD level three here
            if(context instanceof VodLevelThreeActivity){

               // At the third level, channels come from levelThree.group, not from MoviesActivity
               // state.
               VodLevelThreeActivity levelThree = (VodLevelThreeActivity) context;

               // If there is no group, or no channel for item.id, the click simply ends without
               // navigating.
               if(levelThree.group == null){
                  return;
               }

               Channel groupChannel = levelThree.group.getChannel(item.id);

               if(groupChannel == null){
                  return;
               }

               // Series are handed over through AppSettings.INSTANCE.payload instead of an intent
               // extra, and the return stops the movie screen from also opening.
               if(groupChannel instanceof Section){
                  Intent intent = new Intent(levelThree, SerieDetailsActivity.class);
                  AppSettings.INSTANCE.payload = groupChannel ;
                  levelThree.startActivity(intent);
                  return;
               }


               // Every other channel opens the movie detail screen, with the channel passed as the
               // VOD_ITEM extra.
               Intent intent = new Intent(levelThree, MovieDetailsActivity.class);
               intent.putExtra("VOD_ITEM", groupChannel);
               levelThree.startActivity(intent);
            }


         }
      });

      holder.itemView.setFocusable(true);
      holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
         @Override
         public void onFocusChange(View v, boolean hasFocus) {
            // Focus switches the title strip to the hover color with black text and grows the cell
            // to 105 percent. Losing focus restores the primary color, white text and normal size.
            holder.title.setBackgroundColor(hasFocus ? hoverColor : primaryColor);
            holder.title.setTextColor(hasFocus ? Color.BLACK : Color.WHITE);
            holder.itemView.animate()
                  .scaleY(hasFocus ? focusedScale : unfocusedScale)
                  .scaleX(hasFocus ? focusedScale : unfocusedScale)
                  .start();
         }
      });
   }

}
