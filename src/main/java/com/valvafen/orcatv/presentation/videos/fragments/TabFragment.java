package com.valvafen.orcatv.presentation.videos.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.esp.technology.orca.regular.R;
import com.valvafen.orcatv.data.model.ChannelInfo;
import com.valvafen.orcatv.data.model.VodTab;
import com.valvafen.orcatv.presentation.videos.adapters.MovieAdapter;
import com.valvafen.orcatv.presentation.videos.views.FilterView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Grid of VOD items for one tab. Pages are fetched on a worker thread and appended to one adapter
 * until a filter change drops it.
 */
public class TabFragment extends Fragment {

    View rootView;
    private View loadingLayout;
    public VodTab vod;

    int scrollPosition = 0;
    public int  page = 1;
    boolean loading = false;
    // Search results are one page: scrolling does not page them.
    public boolean searching = false;
    /**
     * Selected filters keyed by query parameter name, so a new value for a key replaces the old
     * one.
     */
    Map<String, String> filters = new HashMap<>();

    public MovieAdapter adapter;
    public List<ChannelInfo> items;
    public RecyclerView recyclerView;
    GridLayoutManager layoutManager;
    private FilterView filterView;

    private Button retryButton;

    /**
     * Shows the given items. Callers post this to the UI thread.
     */
    static void access$2200(TabFragment fragment, List list) {
        fragment.showItems(list);
    }

    // Drops the adapter so that the next loaded page builds a new one.
    static MovieAdapter access$3000(TabFragment fragment) {
        fragment.adapter = null;
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.tab_fragment, container, false);

        loadingLayout = rootView.findViewById(R.id.loading_layout);
        retryButton = (Button) rootView.findViewById(R.id.retry);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);

        // The column count comes from the vod_rows integer resource.
        int gridColumns = getActivity().getResources().getInteger(R.integer.vod_rows);
        layoutManager = new GridLayoutManager(getActivity(), gridColumns);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setFocusable(true);
        recyclerView.addOnScrollListener(new TabFragment$1(this));

        retryButton.setOnClickListener(new TabFragment$2(this));

        return rootView;

    }



    @Override
    public void onResume() {
        super.onResume();

        if (vod == null) {
            return;
        }

        // Pages already in the adapter are not added again; a list view made anew gets the
        // adapter.
        if (adapter != null) {
            if (recyclerView.getAdapter() != adapter) {
                loadingLayout.setVisibility(View.GONE);
                recyclerView.setAdapter(adapter);
                recyclerView.setVisibility(View.VISIBLE);
            }
        } else if (items != null) {
            showItems(items);
        } else if (!loading) {
            loadPage(vod, page);
        }
    }

    /**
     * May be called from the loader thread, since the views are changed on the UI thread.
     */
    public final void showError(final String message) {
        getActivity().runOnUiThread(new TabFragment$3(this, message));

    }

    private void showItems(List<ChannelInfo> items) {


            loadingLayout.setVisibility(View.GONE);

        // The first page builds the adapter, and later pages are appended to it.
        if (adapter == null) {

            adapter = new MovieAdapter(getActivity(), items, vod);
            recyclerView.setAdapter(adapter);
            recyclerView.setVisibility(View.VISIBLE);
        } else {

            adapter.addMovies(items);
            adapter.notifyDataSetChanged();
            recyclerView.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);


    }

    /**
     * Returns at once. The result reaches the page listener on the new thread.
     */
    public final void loadPage(final VodTab vod, final int page){

        new Thread(new TabFragment$5(this, vod, page)).start();


    }

    public final void setFilterView(FilterView filterView) {

        // A previous, other filter view loses its child views before the new one takes over.
        if(this.filterView != null && this.filterView != filterView) {
            this.filterView.removeAllViews();
            this.filterView = null;
        }
        this.filterView = filterView;
        // The listener is attached later, when the posted runnable runs on the view's thread.
        this.filterView.post(new TabFragment$7(this, filterView));
    }

    /**
     * Keeps only the latest page in items, then shows it on the UI thread.
     */
    static void access$3100(TabFragment fragment, List items) {
        fragment.items = items;
        fragment.getActivity().runOnUiThread(new TabFragment$4(fragment, items));
    }
}
