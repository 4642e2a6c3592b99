package com.valvafen.orcatv.presentation.videos.fragments;

import android.support.v7.widget.RecyclerView;

import com.valvafen.orcatv.presentation.videos.activity.TabActivity;

final class TabFragment$1 extends RecyclerView.OnScrollListener {
   final TabFragment fragment;

   TabFragment$1(TabFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
      // No new page is requested while a load is in flight.
      if(!this.fragment.loading && !this.fragment.searching) {
         int visibleItemCount = this.fragment.layoutManager.getChildCount();
         int totalItemCount = this.fragment.layoutManager.getItemCount();
         int firstVisibleItemPosition = this.fragment.layoutManager.findFirstVisibleItemPosition();
         // The last item is visible and the tab has more pages: load the next page.
         if(visibleItemCount + firstVisibleItemPosition >= totalItemCount && this.fragment.page < this.fragment.vod.nbPages) {
            // Requests the page after the current one; page itself changes only when a load
            // succeeds.
            this.fragment.loadPage(this.fragment.vod, this.fragment.page + 1);
            // Counts page requests, shared through TabActivity.scrollState under "scroll".
            ++this.fragment.scrollPosition;
            TabActivity.scrollState.putInt("scroll", this.fragment.scrollPosition);
         }

      }
   }
}
