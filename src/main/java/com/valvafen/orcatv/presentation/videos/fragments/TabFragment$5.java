package com.valvafen.orcatv.presentation.videos.fragments;

import android.util.Log;

import com.valvafen.orcatv.api.callback.PageListenerHolder;
import com.valvafen.orcatv.playback.AppSettings;
import com.valvafen.orcatv.data.model.ChannelInfo;
import com.valvafen.orcatv.data.model.ChannelPage;
import com.valvafen.orcatv.data.model.VodTab;
import com.valvafen.orcatv.network.HttpApiClient;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches one page of a VOD tab with the selected filters and reports it to TabFragment$5$1.
 */
final class TabFragment$5 implements Runnable {
   final TabFragment fragment;
   final int val$page;
   final VodTab val$vod;

   TabFragment$5(TabFragment fragment, VodTab vod, int page) {
      this.fragment = fragment;
      this.val$vod = vod;
      this.val$page = page;
   }

   @Override
   public final void run() {
      PageListenerHolder pageHolder = new PageListenerHolder(new TabFragment$5$1(this));
      // With no tab, no request is made and no listener call follows.
      if(this.val$vod != null) {
         // Set on this worker thread and cleared by the listener.
         this.fragment.loading = true;
         VodTab vod = this.val$vod;
         int page = this.val$page;
         Map filters = this.fragment.filters;
         String route = vod.route;
         // For example, route "movies", page 2 and filter genre=action give
         // ".../vod/movies?page=2&genre=action".
         String url = "https://api.example/api/v3.0/play/vod/" + route + "?page=" + page;
         if(filters.size() != 0) {
            // Parameters follow HashMap order and are appended as given.
            Iterator iterator = filters.entrySet().iterator();

            // Append every selected filter as a query parameter.
            while(iterator.hasNext()) {
               Entry entry = (Entry)iterator.next();
               StringBuilder builder = new StringBuilder();
               String prefix = url + "&";
               StringBuilder withPrefix = builder.append(prefix);
               String key = (String)entry.getKey();
               StringBuilder withKey = withPrefix.append(key).append("=");
               String value = (String)entry.getValue();
               url = withKey.append(value).toString();
            }
         }

         Log.d("ROUTE URL", route);
         // A null response and an empty response are reported as separate errors.
         String json = (new HttpApiClient()).getWithBearer(url, AppSettings.INSTANCE.getShowTitle());
         if(json == null) {
            pageHolder.listener.onError("No Data");
         } else if(json.length() == 0) {
            pageHolder.listener.onError("JSON is empty");
         } else {
            try {
               // A missing current_page or data key fails the whole page with "Can not parse
               // data".
               JSONObject response = new JSONObject(json);
               int currentPage = response.getInt("current_page");
               ArrayList channels = new ArrayList();
               JSONArray data = response.getJSONArray("data");
               int index = 0;

               while(true) {
                  int length = data.length();
                  if(index >= length) {
                     ChannelPage channelPage = new ChannelPage(currentPage, channels);
                     pageHolder.listener.onPageLoaded(channelPage);
                     break;
                  }

                  // This read is outside the per-item try, so a non-object entry fails the whole
                  // page.
                  JSONObject item = data.getJSONObject(index);

                  try {
                     ChannelInfo info = new ChannelInfo();
                     String id = null;
                     String name = null;
                     int year = -1;
                     String description = null;
                     double rating = -1.0D;
                     boolean isMovie = false;
                     // An "id" key marks a movie. Otherwise "id_serie" is required and the item is
                     // a series.
                     if(item.has("id")) {
                        id = item.getString("id");
                        Log.d("ID", id);
                        if(item.has("hide-watermark")) {
                           // Box fields are read only when hide-watermark is nonzero, and zero
                           // clears them. Without the key they stay as constructed.
                           if(item.getInt("hide-watermark") != 0) {
                              info.hideWatermark = item.getInt("hide-watermark");
                              Log.d("hide", "" + item.getInt("hide-watermark"));
                              info.boxLocation = item.getString("box-location");
                              info.boxHeight = item.getInt("box-height");
                              info.boxWidth = item.getInt("box-width");
                              info.boxMargin = item.getInt("box-margin");
                           } else {
                              info.hideWatermark = 0;
                              info.boxLocation = null;
                              info.boxHeight = 0;
                              info.boxWidth = 0;
                              info.boxMargin = 0;
                           }
                        }

                        isMovie = true;
                     } else {
                        id = item.getString("id_serie");
                        // Series-only fields. -1 and null mark a key as absent, so the info keeps
                        // what it had.
                        if(item.has("year")) {
                           year = item.getInt("year");
                        }

                        if(year != -1) {
                           info.year = year;
                        }

                        if(item.has("description")) {
                           description = item.getString("description");
                        }

                        if(description != null) {
                           info.description = description;
                        }

                        if(item.has("rating")) {
                           rating = item.getDouble("rating");
                        }

                        if(rating != -1.0D) {
                           info.rating = rating;
                        }
                     }

                     // name, image and year are required for every item. This year replaces any
                     // series year set above.
                     name = item.getString("name");
                     String image = item.getString("image");
                     int itemYear = item.getInt("year");
                     info.id = id;
                     info.name = name;
                     info.image = image;
                     info.year = itemYear;
                     info.isMovie = isMovie;
                     channels.add(info);
                  } catch (Exception e) {
                     e.getCause();
                  }

                  ++index;
               }
            } catch (JSONException e) {
               pageHolder.listener.onError("Can not parse data");
            }

         }
      }
   }
}
