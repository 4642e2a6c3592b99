/*
 * Shows the channels of one group as a seven-column grid through a VodAdapter. onCreate takes the
 * group id from the "ID_GROUP" argument and leaves it at 0 when no arguments were given.
 * onCreateView then looks that group up in the first section of AppSettings.INSTANCE.getShows().
 */
package com.valvafen.orcatv.presentation.movies.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.esp.technology.orca.regular.R;
import com.valvafen.orcatv.playback.AppSettings;
import com.valvafen.orcatv.data.api.ChannelCatalog;
import com.valvafen.orcatv.data.api.Section;
import com.valvafen.orcatv.presentation.movies.grid.VodAdapter;

/**
 * A simple {@link Fragment} subclass.
 */
public class ItemGridFragment extends Fragment {

    private VodAdapter itemAdapter;
    private RecyclerView gridView;

    private int groupId;

    public ItemGridFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            groupId = getArguments().getInt("ID_GROUP");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_movie_grid, container, false);
        gridView = view.findViewById(R.id.grid);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 7);
        gridView.setLayoutManager(gridLayoutManager);

        // Only the first section is searched, so getShows() must be non-empty. That section must
        // also hold a group with this id, because getChannels() is called directly on the result.
        Section section = AppSettings.INSTANCE.getShows().get(0);
        ChannelCatalog group = section.getSeason(groupId);

        itemAdapter = new VodAdapter(getActivity(), group.getChannels());
        gridView.setAdapter(itemAdapter);
        return view;
    }
}
