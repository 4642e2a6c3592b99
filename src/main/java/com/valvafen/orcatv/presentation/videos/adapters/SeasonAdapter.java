/*
 * Shows each Grouped season as a list row with its name and a watched icon that is visible only
 * when the season is complete. A new row is inflated and its views are cached in a
 * SeasonViewHolder stored as the view's tag. A reused row gets that holder back, so the views are
 * looked up once per row.
 */
package com.valvafen.orcatv.presentation.videos.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.esp.technology.orca.regular.R;
import com.valvafen.orcatv.data.model.Grouped;

import java.util.List;

public final class SeasonAdapter extends BaseAdapter
{
    List<Grouped> seasons;
    Context context;

    public SeasonAdapter(final Context context, final List<Grouped> seasons) {
        this.context = context;
        this.seasons = seasons;
    }

    @Override
    public final int getCount() {
        // The seasons list must be non-null, or counting rows throws.
        return this.seasons.size();
    }

    @Override
    public final long getItemId(final int position) {
        // The position serves as the id, so an id follows the row's place in the list, not the
        // season.
        return position;
    }

    @Override
    public final View getView(final int position, View view, final ViewGroup viewGroup) {
        SeasonViewHolder holder;
        if (view == null) {
            // The row is inflated with no parent, so inflate gives it no layout params from a
            // container.
            view = ViewGroup.inflate(this.context, R.layout.layout_saison, null);
            holder = new SeasonViewHolder();
            holder.title = view.findViewById(R.id.serie_text);
            holder.watchedIcon = view.findViewById(R.id.watched);
            view.setTag(holder);
        }
        else {
            holder = (SeasonViewHolder)view.getTag();
        }
        holder.title.setText(this.seasons.get(position).getName());
        if (this.seasons.get(position).isComplete()) {
            holder.watchedIcon.setVisibility(View.VISIBLE);
        } else {
            holder.watchedIcon.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public final Object getItem(final int position) {
        return this.seasons.get(position);
    }
}
