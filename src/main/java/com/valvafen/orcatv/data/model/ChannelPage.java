package com.valvafen.orcatv.data.model;

import java.util.List;

/**
 * One page of a VOD listing as the server numbered it.
 */
public class ChannelPage {
    public int pageNumber;
    public List<ChannelInfo> channels;

    public ChannelPage(int pageNumber, List<ChannelInfo> channels) {
        this.pageNumber = pageNumber;
        this.channels = channels;
    }
}
