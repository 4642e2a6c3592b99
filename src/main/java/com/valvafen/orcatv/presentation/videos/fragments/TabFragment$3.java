package com.valvafen.orcatv.presentation.videos.fragments;

import android.widget.TextView;

import com.esp.technology.orca.regular.R;

final class TabFragment$3 implements Runnable {
   final TabFragment fragment;
   final String val$message;

   TabFragment$3(TabFragment fragment, String message) {
      this.fragment = fragment;
      this.val$message = message;
   }

   @Override
   public final void run() {
      this.fragment.rootView.findViewById(R.id.loading_layout).setVisibility(0);
      ((TextView)this.fragment.rootView.findViewById(R.id.error_message)).setText(this.val$message);
      this.fragment.rootView.findViewById(R.id.error_message).setVisibility(0);
      this.fragment.rootView.findViewById(R.id.progress).setVisibility(8);
      this.fragment.rootView.findViewById(R.id.retry).setVisibility(0);
   }
}
