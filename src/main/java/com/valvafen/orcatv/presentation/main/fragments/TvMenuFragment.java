/*
 * Shows the seasons of the current show from AppSettings in a horizontal RecyclerView through
 * MainMenuAdapter. The list is read once, when the view is created, so a change to the current
 * show appears only after the view is created again.
 */
package com.valvafen.orcatv.presentation.main.fragments;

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
import com.valvafen.orcatv.presentation.movies.grid.MainMenuAdapter;

import java.util.List;

public class TvMenuFragment extends Fragment{

    /**
     * The framework recreates fragments through a public no-argument constructor, so this must
     * stay.
     */
    public TvMenuFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_tv_menu, container, false);


        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        RecyclerView recyclerView = rootView.findViewById(R.id.recycler_view);
        // getCurrentShow() is used without a null check, so a current show must be set before this
        // fragment builds its view.
        final List<ChannelCatalog> sections = AppSettings.getCurrentShow().getSeasons();

        // 1. get a reference to recyclerView
        // 2. set layoutManger
        recyclerView.setLayoutManager(layoutManager);
        // 3. create an adapter
        if (sections == null)
            return rootView;


        MainMenuAdapter adapter = new MainMenuAdapter(getActivity(), sections);
        // 4. set adapter

        recyclerView.setAdapter(adapter);
        return rootView;
    }


}
