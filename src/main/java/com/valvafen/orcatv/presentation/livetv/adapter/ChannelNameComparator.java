/*
 * Orders channels by title ascending with String.compareTo, which is case-sensitive: "Zeta" sorts
 * before "alpha" because uppercase letters have lower code values.
 */
package com.valvafen.orcatv.presentation.livetv.adapter;

import com.valvafen.orcatv.data.api.Channel;

import java.util.Comparator;

public final class ChannelNameComparator implements Comparator {
   final ChannelListAdapter adapter;

    @Override
    public final int compare(Object first, Object second) {
        Channel a = (Channel) first;
        Channel b = (Channel) second;
        return a.getTitle().compareTo(b.getTitle());
    }

    public ChannelNameComparator(ChannelListAdapter adapter) {
        this.adapter = adapter;
    }
}
