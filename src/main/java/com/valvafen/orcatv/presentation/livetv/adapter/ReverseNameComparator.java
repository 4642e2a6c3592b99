package com.valvafen.orcatv.presentation.livetv.adapter;

import com.valvafen.orcatv.data.api.Channel;

import java.util.Comparator;

public final class ReverseNameComparator implements Comparator {
   final ChannelListAdapter adapter;

    @Override
    public final int compare(Object mediaItem, Object mediaItem2) {
        Channel a = (Channel) mediaItem;
        Channel b = (Channel) mediaItem2;
        // The arguments are swapped, so names sort in descending order, case-sensitive.
        return b.getTitle().compareTo(a.getTitle());
    }

    public ReverseNameComparator(ChannelListAdapter mainListAdapter) {
        adapter = mainListAdapter;
    }
}
