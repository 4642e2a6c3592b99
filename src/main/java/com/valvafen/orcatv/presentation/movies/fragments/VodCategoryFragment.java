/*
 * Shows the groups of one catalog section as a single horizontal row, choosing the section by its
 * position in AppSettings.INSTANCE.getShows(). newInstance stores that position under "KEY_INDEX".
 * onCreateView reads it back and gives that section's group list to a MediaItemAdapter with the
 * layout_grid_item layout.
 */
package com.valvafen.orcatv.presentation.movies.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.esp.technology.orca.regular.R;
import com.valvafen.orcatv.playback.AppSettings;
import com.valvafen.orcatv.data.api.ChannelCatalog;
import com.valvafen.orcatv.presentation.main.adapters.MediaItemAdapter;

import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 */
public class VodCategoryFragment extends Fragment {


    public VodCategoryFragment() {
        // Required empty public constructor
    }

    /**
     * onCreateView calls getArguments() directly, so instances need the arguments set here; the
     * value is an index into getShows(), not a section id.
     */
    public static VodCategoryFragment newInstance(int position) {
        VodCategoryFragment fragment = new VodCategoryFragment();
        Bundle args = new Bundle();
        args.putInt("KEY_INDEX", position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tv_menu, container, false);

        // Horizontal and not reversed, so the groups run left to right in list order.
        LinearLayoutManager layoutManager = new LinearLayoutManager(
                getContext(), LinearLayoutManager.HORIZONTAL, false);

        RecyclerView recyclerView = view.findViewById(
                R.id.recycler_view);
        recyclerView.setLayoutManager(layoutManager);

        // The index must lie within getShows(): with three sections, 0 to 2 are valid and 3 makes
        // get throw IndexOutOfBoundsException.
        int sectionIndex = getArguments().getInt("KEY_INDEX");

        List<ChannelCatalog> groups =
                AppSettings.INSTANCE.getShows().get(sectionIndex).getSeasons();

        recyclerView.setAdapter(new MediaItemAdapter(
                getActivity(), groups, R.layout.layout_grid_item));
        return view;
    }
}
