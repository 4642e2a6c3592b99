/*
 * Page container passed to PageListener.onPageLoaded; items is stored as given.
 */
package com.valvafen.orcatv.data.model;

import java.util.List;

/**
 * One page of a VOD listing as the server numbered it.
 */
public class VodPage {
    public int pageNumber;
    public List<VodItem> items;

    public VodPage(int pageNumber, List<VodItem> items) {
        this.pageNumber = pageNumber;
        this.items = items;
    }
}
