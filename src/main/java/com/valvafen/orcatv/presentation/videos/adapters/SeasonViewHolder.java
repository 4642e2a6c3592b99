/*
 * Caches a season row's title and watched icon for reuse through the row's tag.
 */
package com.valvafen.orcatv.presentation.videos.adapters;

import android.widget.ImageView;
import android.widget.TextView;

final class SeasonViewHolder
{
    TextView title;
    ImageView watchedIcon;

    SeasonViewHolder() {
    }
}
