/*
 * Adapter that shows each entry of a colour map as a row with the colour's name and a swatch
 * filled with that colour. Positions follow the map's key order, copied into a list when the
 * adapter is built, and getItem returns the colour int for a position.
 */
package com.valvafen.orcatv.presentation.settings.subtitles;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.esp.technology.orca.regular.R;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public final class ColorAdapter extends BaseAdapter
{
    Context        context;
    TreeMap<String, Integer> colors;
    private List<String>     keys;

    public ColorAdapter(Context context, TreeMap<String, Integer> colors)
    {
        this.context = context;
        this.colors = colors;
        // Sorted snapshot of the keys; position i maps to the i-th key.
        this.keys = new ArrayList<>(colors.keySet());
    }

    @Override
    public final int getCount()
    {
        return this.colors.size();
    }


    @Override
    public final Object getItem(int position)
    {
        return this.colors.get(this.keys.get(position));
    }


    @Override
    public final long getItemId(int position)
    {
        // The position itself serves as the id.
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent)
    {
        ColorViewHolder holder;

        // A row is inflated only when none is given to reuse; its views are cached in a
        // ColorViewHolder tag so reused rows skip findViewById.
        if (convertView == null)
        {
            convertView = ViewGroup.inflate(this.context, R.layout.subtitles_color_layout, null);

            holder = new ColorViewHolder();
            holder.label = convertView.findViewById(R.id.sub_color_text);
            holder.shape = convertView.findViewById(R.id.sub_color_shape);
            convertView.setTag(holder);
        }
        else
            holder = (ColorViewHolder) convertView.getTag();

        holder.label.setText(this.keys.get(position));
        holder.shape.setBackgroundColor(this.colors.get(this.keys.get(position)));

        return convertView;
    }
}
