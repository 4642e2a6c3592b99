/*
 * Orders channels by title descending by swapping the operands of String.compareTo; "b" sorts
 * before "a", and case counts.
 */
package com.valvafen.orcatv.presentation.livetv.adapter;

import com.valvafen.orcatv.data.api.Channel;

import java.util.Comparator;

public final class ReverseNameComparator implements Comparator {
   final ChannelListAdapter adapter;

    @Override
    public final int compare(Object first, Object second) {
        Channel a = (Channel) first;
        Channel b = (Channel) second;
        return b.getTitle().compareTo(a.getTitle());
    }

    public ReverseNameComparator(ChannelListAdapter adapter) {
        this.adapter = adapter;
    }
}
