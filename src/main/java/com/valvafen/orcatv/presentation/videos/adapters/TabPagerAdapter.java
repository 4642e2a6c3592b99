/*
 * Serves prebuilt TabFragment instances to a view pager by position. Each page is titled with the
 * name of the VodTab at the same index. The page count comes from the fragment list alone.
 */
package com.valvafen.orcatv.presentation.videos.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.valvafen.orcatv.data.model.VodTab;
import com.valvafen.orcatv.presentation.videos.fragments.TabFragment;

import java.util.List;

public final class TabPagerAdapter extends FragmentPagerAdapter
{
    private List<TabFragment> fragments;
    private List<VodTab> categories;

    @Override
    public final Fragment getItem(final int position) {
        // Returns the prebuilt fragment for this position.
        return this.getFragment(position);
    }

    public TabPagerAdapter(final FragmentManager fragmentManager, final List<TabFragment> fragments, final List<VodTab> categories) {
        super(fragmentManager);
        this.fragments = fragments;
        this.categories = categories;
    }

    @Override
    public final int getCount() {
        return this.fragments.size();
    }

    public final TabFragment getFragment(final int position) {
        return this.fragments.get(position);
    }

    @Override
    public final CharSequence getPageTitle(final int position) {
        // Titles are matched to fragments by index, so a categories list shorter than the
        // fragments list throws IndexOutOfBoundsException here.
        return this.categories.get(position).name;
    }
}
