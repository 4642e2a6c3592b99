/*
 * Caches a row's number, title and favourite icon views for FilterableChannelAdapter.
 */
package com.valvafen.orcatv.presentation.livetv.adapter;

import android.widget.ImageView;
import android.widget.TextView;

 final  class ItemViewHolderAlt {
        TextView numberView;
        TextView nameView;
        ImageView favoriteIcon;
    }
