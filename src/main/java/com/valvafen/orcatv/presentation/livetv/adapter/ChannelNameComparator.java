package com.valvafen.orcatv.presentation.livetv.adapter;

import com.valvafen.orcatv.data.api.Channel;

import java.util.Comparator;

/**
 * Orders channels by name in ascending order, using String.compareTo, which is case-sensitive. The
 * adapter is kept but not used when comparing.
 */
public final class ChannelNameComparator implements Comparator {
   final ChannelListAdapter adapter;

    @Override
    public final int compare(Object mediaItem, Object mediaItem2) {
        Channel a = (Channel) mediaItem;
        Channel b = (Channel) mediaItem2;
        return a.getTitle().compareTo(b.getTitle());
    }

    public ChannelNameComparator(ChannelListAdapter mainListAdapter) {
        adapter = mainListAdapter;
    }
}
