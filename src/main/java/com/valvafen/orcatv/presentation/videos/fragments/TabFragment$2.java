package com.valvafen.orcatv.presentation.videos.fragments;

import android.view.View;

import com.esp.technology.orca.regular.R;

final class TabFragment$2 implements View.OnClickListener {
   final TabFragment fragment;

   TabFragment$2(TabFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void onClick(View view) {
      // 0 is View.VISIBLE and 8 is View.GONE: show the progress, hide retry and message, then
      // reload the same page.
      this.fragment.rootView.findViewById(R.id.progress).setVisibility(0);
      this.fragment.rootView.findViewById(R.id.retry).setVisibility(8);
      this.fragment.rootView.findViewById(R.id.error_message).setVisibility(8);
      this.fragment.loadPage(this.fragment.vod, this.fragment.page);
   }
}
