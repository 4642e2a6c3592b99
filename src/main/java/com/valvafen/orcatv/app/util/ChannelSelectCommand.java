/*
 * Immutable event whose group number and channel id form the same pair that ChannelHistory keys
 * use.
 */
package com.valvafen.orcatv.app.util;

/**
 * Bus event posted by the remote control: plays the channel channelId of the group groupNumber.
 */
public final class ChannelSelectCommand {
    public final int groupNumber;
    public final int channelId;

    public ChannelSelectCommand(int groupNumber, int channelId) {
        this.groupNumber = groupNumber;
        this.channelId = channelId;
    }
}
