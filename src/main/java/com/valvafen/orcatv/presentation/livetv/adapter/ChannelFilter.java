/*
 * Filters the FilterableChannelAdapter's full channel list by a case-insensitive title substring
 * and pushes the matches back into the adapter and into the hosting LiveTvActivity's allChannels
 * catalog. performFiltering builds the result from adapter.allChannels; publishResults then
 * replaces adapter.channels, copies the same list into the activity and notifies the adapter.
 */
package com.valvafen.orcatv.presentation.livetv.adapter;

import android.widget.Filter;

import com.valvafen.orcatv.data.api.Channel;
import com.valvafen.orcatv.presentation.livetv.LiveTvActivity;

import java.util.ArrayList;
import java.util.List;

public final class ChannelFilter extends Filter {
    final FilterableChannelAdapter adapter;

    @Override
    protected final FilterResults performFiltering(CharSequence constraint) {
        FilterResults filterResults = new FilterResults();
        ArrayList matches = new ArrayList();
        // With a null constraint, values stays unset; with no channels, it is an empty list.
        if (constraint != null) {
            if (this.adapter.allChannels != null) {
                if (this.adapter.allChannels.size() > 0) {

                    for (Channel channel : this.adapter.allChannels) {
                        // Name and constraint are both lower-cased, so the match ignores case.
                        if (channel.getTitle().toLowerCase().contains(constraint.toString().toLowerCase())) {
                            matches.add(channel);
                        }
                    }
                }
            }
            filterResults.values = matches;
        }
        return filterResults;
    }

    @Override
    protected final void publishResults(CharSequence charSequence, FilterResults filterResults) {
        adapter.channels = (ArrayList<Channel>) filterResults.values;
        LiveTvActivity activity = ((LiveTvActivity) adapter.context);
        List<Channel> channels = adapter.channels;
        // The activity's list is cleared and refilled in place, e.g. filtering "news" over 10
        // channels where 2 match leaves both lists holding those 2.
        activity.allChannels.getChannels().clear();
        activity.allChannels.getChannels().addAll(channels);
        adapter.notifyDataSetChanged();
    }

    public ChannelFilter(FilterableChannelAdapter  adapter) {
        super();
        this.adapter = adapter;
    }
}
