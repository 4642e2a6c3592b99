package com.valvafen.orcatv.presentation.videos.fragments;

import java.util.List;

final class TabFragment$4 implements Runnable {
   final TabFragment fragment;
   final List val$items;

   TabFragment$4(TabFragment fragment, List items) {
      this.fragment = fragment;
      this.val$items = items;
   }

   @Override
   public final void run() {
      // Posted from access$3100, so the adapter is changed only on the UI thread.
      TabFragment.access$2200(this.fragment, this.val$items);
   }
}
