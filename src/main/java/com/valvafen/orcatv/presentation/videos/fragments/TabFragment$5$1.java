package com.valvafen.orcatv.presentation.videos.fragments;

import com.valvafen.orcatv.api.callback.PageListener;
import com.valvafen.orcatv.data.model.ChannelInfo;
import com.valvafen.orcatv.data.model.ChannelPage;

import java.util.List;

/**
 * Result handler for loadPage. It runs on the loader thread.
 */
final class TabFragment$5$1 implements PageListener {
   final TabFragment$5 task;

   TabFragment$5$1(TabFragment$5 task) {
      this.task = task;
   }

   @Override
   public final void onError(String message) {
      // Cleared first, so even a dropped result lets scrolling request again.
      this.task.fragment.loading = false;
      if(this.task.fragment.getActivity() != null) {
         if(!this.task.fragment.getActivity().isFinishing()) {
            this.task.fragment.showError(message);
         }

      }
   }

   @Override
   public final void onPageLoaded(ChannelPage channelPage) {
      this.task.fragment.loading = false;
      // A detached or finishing activity gets no UI change.
      if(this.task.fragment.getActivity() == null) {
         return;
      }

      if(!this.task.fragment.getActivity().isFinishing()) {
         // An empty page leaves page unchanged; only an empty first page shows as an error.
         if(channelPage.channels.size() == 0) {
            if(this.task.val$page == 1) this.task.fragment.showError("No items found!");
            return;
         }

         List<ChannelInfo> channels = channelPage.channels;
         TabFragment.access$3100(this.task.fragment, channels);
         // page follows the server's current_page, not the number requested.
         this.task.fragment.page = channelPage.pageNumber;
      }

   }
}
