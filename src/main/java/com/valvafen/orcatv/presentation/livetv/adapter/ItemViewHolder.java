/*
 * Caches a row's number, title and favourite icon views for ChannelListAdapter.
 */
package com.valvafen.orcatv.presentation.livetv.adapter;

import android.widget.ImageView;
import android.widget.TextView;

 final  class ItemViewHolder {
        TextView numberView;
        TextView nameView;
        ImageView favoriteIcon;
    }
