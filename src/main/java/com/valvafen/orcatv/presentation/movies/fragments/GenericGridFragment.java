/*
 * Shows one level of the movie catalog as a six-column grid: all sections, the groups of one
 * section, or the channels of one group. newInstance stores the node id and the level in the
 * arguments, onCreate reads them back, and onCreateView builds GridItems from
 * AppSettings.INSTANCE.getShows() and hands them to a MovieGridAdapter. While building, it clears
 * the host MoviesActivity's section and selectedGroup fields as the user moves back up, and
 * refreshes its breadcrumb. The GROUP level instead reads that activity's section, so the activity
 * must have set it before this fragment's view is created.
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
import com.valvafen.orcatv.data.api.Channel;
import com.valvafen.orcatv.data.api.ChannelCatalog;
import com.valvafen.orcatv.data.api.Section;
import com.valvafen.orcatv.presentation.movies.MoviesActivity;
import com.valvafen.orcatv.presentation.movies.MovieListLevel;
import com.valvafen.orcatv.presentation.movies.grid.GridItem;
import com.valvafen.orcatv.presentation.movies.grid.GridItemBuilder;
import com.valvafen.orcatv.presentation.movies.grid.MovieGridAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 */
public class GenericGridFragment extends Fragment {

    /**
     * Replaced by a new adapter each time onCreateView runs, so any outside reference to an
     * earlier adapter goes stale.
     */
    public MovieGridAdapter adapter;
    private RecyclerView gridView;

    /**
     * Id of the node whose children are listed: a section id at SECTION, a group id at GROUP;
     * ignored at ALL.
     */
    private int categoryId;
    private MovieListLevel listLevel;


    /**
     * The keys "ID" and "TYPE" must match those read in onCreate; values in the arguments Bundle
     * survive fragment recreation, which a constructor parameter would not.
     */
    public static GenericGridFragment newInstance(int id, MovieListLevel level) {
        GenericGridFragment fragment = new GenericGridFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("ID", id);
        bundle.putSerializable("TYPE", level);
        fragment.setArguments(bundle);
        return fragment;
    }

    public GenericGridFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, categoryId stays 0 and listLevel stays null.
        if (getArguments() != null) {
            categoryId = getArguments().getInt("ID");
            listLevel = (MovieListLevel) getArguments().getSerializable("TYPE");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_movie_grid, container, false);
        gridView = view.findViewById(R.id.grid);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 6);
        gridView.setLayoutManager(gridLayoutManager);

        int id = categoryId;
        MovieListLevel level = listLevel;

        List<GridItem> items = new ArrayList<>();
        // The catalog is read from the shared AppSettings each time the view is created, so a
        // recreated view shows its current contents.
        List<Section> sections = AppSettings.INSTANCE.getShows();
        // Each level lists the children of the chosen node, tagged with the next level down: ALL
        // gives sections, SECTION gives groups, GROUP gives channels. listLevel must be set,
        // because switching on null throws.
        switch (level) {
            case ALL:
                for (Section section: sections) {
                    GridItem item;
                    GridItemBuilder builder = new GridItemBuilder();
                    builder.id = section.getId();
                    builder.title = section.getTitle();
                    builder.level = MovieListLevel.SECTION;
                    builder.imageUrl = section.getUrl();
                    item = builder.build();
                    items.add(item);
                }

                // At the top level nothing is selected, so both section and selectedGroup are
                // cleared before the breadcrumb is redrawn; in any other host this step is
                // skipped.
                if(getActivity() instanceof MoviesActivity) {
                    ((MoviesActivity)getActivity()).section = null;
                    ((MoviesActivity)getActivity()).selectedGroup = null;
                    ((MoviesActivity)getActivity()).updateBreadcrumb();
                }
                break;
            case SECTION:
                // Linear search by id where the first match wins; if no section has this id, the
                // grid stays empty rather than failing.
                Section section = null;
                for (Section s: sections) {
                    if (s.getId() == id) {
                        section = s;
                        break;
                    }
                }

                if (section != null) {
                    for (ChannelCatalog group : section.getSeasons()) {
                        GridItem item;
                        GridItemBuilder builder = new GridItemBuilder();
                        builder.id = group.getId();
                        builder.title = group.getName();
                        builder.level = MovieListLevel.GROUP;
                        builder.imageUrl = group.getLogoUrl();
                        item = builder.build();
                        items.add(item);
                    }
                }

                // At the section level only the group selection is cleared, and the activity's
                // section stays as it was.
                if(getActivity() instanceof MoviesActivity) {
                    ((MoviesActivity)getActivity()).selectedGroup = null;
                    ((MoviesActivity)getActivity()).updateBreadcrumb();
                }
                break;
            case GROUP:
                // Outside a MoviesActivity this level shows nothing. The group is looked up by id
                // in the activity's current section, not in the sections list, so that section
                // must already be chosen and must hold this group.
                if (getActivity() instanceof MoviesActivity) {
                    section = ((MoviesActivity)getActivity()).section;
                    ChannelCatalog group = section.getSeason(id);
                    for (Channel item : group.getChannels()) {
                        GridItem gridItem;
                        GridItemBuilder builder = new GridItemBuilder();
                        builder.id = item.getId();
                        builder.title = item.getTitle();
                        builder.level = MovieListLevel.ITEM;
                        builder.imageUrl = item.getLogoUrl();
                        gridItem = builder.build();
                        items.add(gridItem);
                    }

                }
                break;
            // ITEM and any other level leave the list empty.
            default:
                break;
        }
        // An empty list still gets a fresh adapter, so the grid shows blank instead of keeping
        // earlier content.
        adapter = new MovieGridAdapter(getActivity(), items);
        gridView.setAdapter(adapter);
        return view;
    }
}
