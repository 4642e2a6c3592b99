package com.valvafen.orcatv.presentation.videos.adapters;

import android.widget.ImageView;
import android.widget.TextView;

final class SeasonViewHolder
{
    TextView title;
    ImageView watchedIcon;

    private SeasonViewHolder() {
    }

    /**
     * The byte argument is ignored; this just exposes the private constructor.
     */
    SeasonViewHolder(final byte b) {
        this();
    }
}
