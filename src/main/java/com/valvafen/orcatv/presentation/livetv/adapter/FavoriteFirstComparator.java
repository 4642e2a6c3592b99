/*
 * Sorts watched channels ahead of unwatched ones: with b watched and a not, the result is 1, so a
 * goes after b. Equal watched states compare as 0.
 */
package com.valvafen.orcatv.presentation.livetv.adapter;

import com.valvafen.orcatv.data.api.Channel;

import java.util.Comparator;

public final class FavoriteFirstComparator implements Comparator {
   final ChannelListAdapter adapter;

    @Override
    public final int compare(Object first, Object second) {
        Channel a = (Channel) first;
        Channel b = (Channel) second;
        return (b.isWatched() ? 1 : 0) - (a.isWatched() ?  1 : 0);
    }

    public FavoriteFirstComparator(ChannelListAdapter adapter) {
        this.adapter = adapter;
    }
}
