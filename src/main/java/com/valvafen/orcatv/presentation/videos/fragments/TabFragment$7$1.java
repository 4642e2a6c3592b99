package com.valvafen.orcatv.presentation.videos.fragments;

import com.valvafen.orcatv.presentation.videos.views.FilterListener;

final class TabFragment$7$1 implements FilterListener {
   final TabFragment$7 task;

   TabFragment$7$1(TabFragment$7 task) {
      this.task = task;
   }

   @Override
   public final void onFilterSelected(String key, String value) {
      TabFragment fragment = this.task.fragment;
      fragment.filters.put(key, value);
      fragment.page = 1;
      fragment.searching = false;
      fragment.items = null;
      fragment.loadPage(fragment.vod, fragment.page);
      TabFragment.access$3000(this.task.fragment);
   }
}
