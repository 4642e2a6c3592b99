package com.valvafen.orcatv.presentation.livetv.adapter;

import com.valvafen.orcatv.data.api.Channel;

import java.util.Comparator;

public final class FavoriteFirstComparator implements Comparator {
   final ChannelListAdapter adapter;

    @Override
    public final int compare(Object mediaItem, Object mediaItem2) {
        Channel a = (Channel) mediaItem;
        Channel b = (Channel) mediaItem2;
        // Gives -1, 0 or 1, so favourites sort ahead of non-favourites. Two channels with the same
        // favourite flag compare equal, so a stable sort keeps their existing order.
        return (b.isWatched() ? 1 : 0) - (a.isWatched() ?  1 : 0);
    }

    public FavoriteFirstComparator(ChannelListAdapter mainListAdapter) {
        adapter = mainListAdapter;
    }
}
