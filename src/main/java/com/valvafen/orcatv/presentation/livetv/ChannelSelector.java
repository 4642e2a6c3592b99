package com.valvafen.orcatv.presentation.livetv;

import com.valvafen.orcatv.data.api.Channel;
import com.valvafen.orcatv.data.api.ChannelCatalog;
import com.valvafen.orcatv.data.api.Section;

public final class ChannelSelector {

    public ChannelCatalog currentGroup;
    Channel selectedChannel;
    Section channelSource;
    ChannelCatalog initialGroup;
    Channel initialChannel;

    /**
     * Selects the initial channel when the initial group is shown, otherwise the first channel
     * of the current group (or none if the group is empty).
     */
    final void selectDefaultChannel() {
        // Compares by reference, so only the exact group object passed as the initial group brings
        // back the initial channel; an equal but different catalog falls through to the
        // first-channel rule.
        if (currentGroup == initialGroup) {
            selectedChannel = initialChannel;
            return;
        }
        if (currentGroup.getChannels().size() > 0) {
            selectedChannel = currentGroup.getChannels().get(0);
        } else {
            selectedChannel = null;
        }
    }

    public ChannelSelector(Section section, ChannelCatalog currentCategory, Channel channel) {
        this.channelSource = section;
        this.initialGroup = currentCategory;
        this.initialChannel = channel;

        // Starts with the current group and selection equal to the initial ones.
        resetSelection();
    }

    /**
     * Resets the current group ({@link #currentGroup}) and the selected channel
     * ({@link #selectedChannel}) to the initial ones.
     */
    public final void resetSelection() {
        currentGroup = initialGroup;
        selectedChannel = initialChannel;
    }

    /**
     * Makes the channel at index in the current group the new starting point, so later resets
     * return to it. The index must lie within the current group's channels, or the list lookup
     * throws.
     */
    public final void selectChannelAt(int index) {
        initialGroup = currentGroup;
        initialChannel = currentGroup.getChannels().get(index);
        this.resetSelection();

    }
}
