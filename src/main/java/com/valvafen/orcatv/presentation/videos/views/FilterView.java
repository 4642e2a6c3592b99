/*
 * Builds a filter bar at construction from a list of filters, adding each filter's name label
 * followed by one clickable choice per key. Each choice's click handler marks it as the only
 * selected choice of its own filter and then forwards the filter's param and the key's value to
 * whatever listener is set at that moment.
 */
package com.valvafen.orcatv.presentation.videos.views;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.esp.technology.orca.regular.R;
import com.valvafen.orcatv.data.model.VodFilter;
import com.valvafen.orcatv.data.model.VodKey;

import java.util.ArrayList;
import java.util.List;

/**
 * A bar with one row of choices per filter: its name, then one focusable choice per key. Picking a
 * choice marks it and tells the listener the filter's param and the key.
 */
public class FilterView extends LinearLayout {
    /**
     * May stay null; clicks then only change the marked choice.
     */
    private FilterListener listener;

    public FilterView(Context context, List<VodFilter> filters) {
        super(context);
        // A null list leaves an empty bar with no children.
        if (filters == null) {
            return;
        }
        // Labels and choices all go into this one layout in order, each filter's name followed by
        // its keys, so the filters sit one after another.
        for (final VodFilter filter : filters) {
            TextView label = new TextView(context);
            label.setText(filter.getName());
            label.setPadding(24, 8, 8, 8);
            addView(label);
            // One list per filter, so marking is exclusive within a filter only; a pick in one
            // filter leaves the choice marked in another.
            final List<TextView> choices = new ArrayList<>();
            for (final VodKey key : filter.getKeys()) {
                TextView choice = new TextView(context);
                choice.setText(key.getName());
                choice.setPadding(16, 8, 16, 8);
                choice.setFocusable(true);
                choice.setBackgroundResource(R.drawable.filter_choice);
                choice.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Sets selected to true for the clicked view and to false for its
                        // siblings, so at most one choice per filter is marked.
                        for (TextView other : choices) {
                            other.setSelected(other == view);
                        }
                        if (listener != null) {
                            // Sends the request values (param and key), not the names shown on
                            // screen; the listener is read at click time, so setting it after
                            // construction still works.
                            listener.onFilterSelected(filter.getParam(), key.getKey());
                        }
                    }
                });
                choices.add(choice);
                addView(choice);
            }
        }
    }

    public void setListener(FilterListener listener) {
        this.listener = listener;
    }
}
