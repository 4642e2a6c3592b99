/*
 * Shows the groups of the first catalog section as a seven-column grid, using a MediaItemAdapter
 * with the layout_movie_grid_item layout. The list is read from AppSettings.INSTANCE.getShows() in
 * onCreateView, so the grid reflects the catalog as it was when the view was created.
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
import com.valvafen.orcatv.data.api.Section;
import com.valvafen.orcatv.presentation.main.adapters.MediaItemAdapter;

import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 */
public class MovieGridFragment extends Fragment {

    private MediaItemAdapter movieAdapter;
    private RecyclerView gridView;

    private int groupId;

    public MovieGridFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Reads the same "ID_GROUP" key as ItemGridFragment; it stays 0 when no arguments were
            // given.
            groupId = getArguments().getInt("ID_GROUP");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_movie_grid, container, false);
        gridView = view.findViewById(R.id.grid);
        // Seven columns, the same count as ItemGridFragment.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 7);
        gridView.setLayoutManager(gridLayoutManager);

        List<Section> sections = AppSettings.INSTANCE.getShows();
        // get(0) needs at least one section; the adapter is passed the list returned by
        // getSeasons() as it is, together with the item layout to inflate.
        movieAdapter = new MediaItemAdapter(getActivity(), sections.get(0).getSeasons(),
                R.layout.layout_movie_grid_item);

        gridView.setAdapter(movieAdapter);
        return view;
    }
}
