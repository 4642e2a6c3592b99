package com.valvafen.orcatv.presentation.videos.fragments;

import android.net.Uri;

import com.valvafen.orcatv.api.callback.PageListenerHolder;
import com.valvafen.orcatv.data.model.ChannelInfo;
import com.valvafen.orcatv.data.model.ChannelPage;
import com.valvafen.orcatv.data.model.VodTab;
import com.valvafen.orcatv.network.HttpApiClient;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keyword search over a tab. It parses like TabFragment$5 but sends no filters and reads no
 * watermark fields.
 */
public final class TabFragment$6 implements Runnable {
   final TabFragment fragment;
   final String keyword;
   final int page;
   final VodTab vod;

   public TabFragment$6(TabFragment fragment, VodTab vod, int page, String keyword) {
      this.fragment = fragment;
      this.vod = vod;
      this.page = page;
      this.keyword = keyword;
   }

   @Override
   public final void run() {
      PageListenerHolder pageHolder = new PageListenerHolder(new TabFragment$6$1(this));
      this.fragment.loading = true;
      // The keyword is URL-encoded. For example, route "movies", page 1 and keyword "tom & jerry"
      // give ".../vod/movies?page=1&keyword=tom%20%26%20jerry".
      String url = "https://api.example/api/v3.0/play/vod/" + this.vod.route + "?page=" + this.page + "&keyword=" + Uri.encode(this.keyword);
      // A null response and an empty response are reported as separate errors.
      String json = (new HttpApiClient()).fetchText(url);
      if(json == null) {
         pageHolder.listener.onError("No Data");
      } else if(json.length() == 0) {
         pageHolder.listener.onError("JSON is empty");
      } else {
         try {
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
                  return;
               }

               // This read is outside the per-item try, so a non-object entry fails the whole
               // page.
               JSONObject item = data.getJSONObject(index);

               try {
                  boolean isMovie;
                  String id;
                  // "id" marks a movie. Otherwise "id_serie" marks a series.
                  if(item.has("id")) {
                     id = item.getString("id");
                     isMovie = true;
                  } else {
                     id = item.getString("id_serie");
                     isMovie = false;
                  }

                  String name = item.getString("name");
                  String image = item.getString("image");
                  int year = item.getInt("year");
                  ChannelInfo info = new ChannelInfo();
                  info.id = id;
                  info.name = name;
                  info.image = image;
                  info.year = year;
                  info.isMovie = isMovie;
                  channels.add(info);
               } catch (Exception e) {
                  ;
               }

               ++index;
            }
         } catch (JSONException e) {
            pageHolder.listener.onError("Can not parse data");
         }
      }
   }
}
