package com.valvafen.orcatv.presentation.videos.fragments;

import com.valvafen.orcatv.presentation.videos.views.FilterView;

final class TabFragment$7 implements Runnable {
   final TabFragment fragment;
   final FilterView val$filterView;

   TabFragment$7(TabFragment fragment, FilterView filterView) {
      this.fragment = fragment;
      this.val$filterView = filterView;
   }

   @Override
   public final void run() {
      // Runs from the post in setFilterView. It routes filter choices to this fragment.
      this.val$filterView.setListener(new TabFragment$7$1(this));
   }
}
