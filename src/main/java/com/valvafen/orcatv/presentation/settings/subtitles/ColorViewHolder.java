/*
 * Caches the label and swatch views of one ColorAdapter row.
 */
package com.valvafen.orcatv.presentation.settings.subtitles;

import android.view.View;
import android.widget.TextView;

final class ColorViewHolder
{
    TextView label;
    View     shape;
}
