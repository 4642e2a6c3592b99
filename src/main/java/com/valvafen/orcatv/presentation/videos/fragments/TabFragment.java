/*
 * Shows one VOD tab as a grid that fills page by page from an HTTP API, with worker threads
 * fetching and the UI thread updating views. loadPage starts a thread running LoadPageTask, which
 * builds the URL from the tab route, page number and selected filters, parses the JSON into
 * VodItem objects and reports a VodPage or an error to PageResultListener. That listener clears
 * loading, records the page and passes the items through keepAndShowPage and ShowItemsTask to
 * showItems, which creates the adapter or appends to it; errors go through showError to the panel
 * that holds the retry button. Scrolling to the end, retry, a filter choice and onResume all start
 * loads, and they share the page, loading, items, adapter and filters fields; KeywordSearchTask
 * follows the same path with a keyword instead of filters. onCreateView has to run and vod has to
 * be set before a load can show its result.
 */
package com.valvafen.orcatv.presentation.videos.fragments;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.esp.technology.orca.regular.R;
import com.valvafen.orcatv.api.callback.PageListener;
import com.valvafen.orcatv.api.callback.PageListenerHolder;
import com.valvafen.orcatv.data.model.VodItem;
import com.valvafen.orcatv.data.model.VodPage;
import com.valvafen.orcatv.data.model.VodTab;
import com.valvafen.orcatv.network.HttpApiClient;
import com.valvafen.orcatv.playback.AppSettings;
import com.valvafen.orcatv.presentation.videos.activity.TabActivity;
import com.valvafen.orcatv.presentation.videos.adapters.MovieAdapter;
import com.valvafen.orcatv.presentation.videos.views.FilterListener;
import com.valvafen.orcatv.presentation.videos.views.FilterView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TabFragment extends Fragment {

    /**
     * Inflated layout that the error, retry and progress lookups search; it is null until
     * onCreateView runs, so error handling depends on that call having happened.
     */
    View rootView;
    private View loadingLayout;
    public VodTab vod;

    /**
     * Counts next-page requests started by scrolling, not a pixel or item position; each new count
     * is written to TabActivity.scrollState under "scroll".
     */
    int scrollPosition = 0;
    /**
     * Last page number the server reported as current_page; it starts at 1, scrolling asks for
     * page + 1, and a filter choice resets it to 1.
     */
    public int  page = 1;
    /**
     * True while a fetch is running: set by the task on its worker thread and cleared by its
     * listener on success or error, so the scroll listener and onResume start no second load
     * meanwhile.
     */
    boolean loading = false;
    // Search results are one page: scrolling does not page them.
    public boolean searching = false;
    /**
     * Selected filters as query parameter name to value; a later choice with the same key replaces
     * the earlier value, and no code in this class removes entries.
     */
    Map<String, String> filters = new HashMap<>();

    /**
     * Null until the first page is shown; later pages are appended to it rather than replacing it.
     */
    public MovieAdapter adapter;
    /**
     * Holds only the most recently loaded page, not every page shown so far.
     */
    public List<VodItem> items;
    public RecyclerView recyclerView;
    GridLayoutManager layoutManager;
    private FilterView filterView;

    private Button retryButton;

    /**
     * Lets ShowItemsTask reach the private showItems; the raw list is passed on unchecked as a
     * list of VodItem.
     */
    static void showLoadedItems(TabFragment fragment, List list) {
        fragment.showItems(list);
    }

    // Drops the adapter so that the next loaded page builds a new one.
    static MovieAdapter dropAdapter(TabFragment fragment) {
        fragment.adapter = null;
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are looked up once here; showItems, onResume and the tasks assume these fields are
        // already set.
        rootView = inflater.inflate(R.layout.tab_fragment, container, false);

        loadingLayout = rootView.findViewById(R.id.loading_layout);
        retryButton = rootView.findViewById(R.id.retry);
        recyclerView = rootView.findViewById(R.id.recyclerView);

        // The integer resource vod_rows is used as the grid's span count, so it sets the number of
        // columns.
        int gridColumns = getActivity().getResources().getInteger(R.integer.vod_rows);
        layoutManager = new GridLayoutManager(getActivity(), gridColumns);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setFocusable(true);
        // Paging is driven by scrolling: the listener requests the next page when the end of the
        // grid is visible.
        recyclerView.addOnScrollListener(new PagingScrollListener(this));

        retryButton.setOnClickListener(new RetryClickListener(this));

        return rootView;

    }



    @Override
    public void onResume() {
        super.onResume();

        // Without a tab there is nothing to request, so no load starts until vod has been set.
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
     * Callable from the worker thread, because the view changes are posted to the UI thread.
     * getActivity must be non-null here, which both listeners check before calling.
     */
    public final void showError(final String message) {
        getActivity().runOnUiThread(new ShowErrorTask(this, message));

    }

    /**
     * Runs on the UI thread, from ShowItemsTask or onResume. The first call creates the adapter
     * and attaches it; later calls append the page to the existing adapter and refresh all its
     * rows.
     */
    private void showItems(List<VodItem> items) {


            // Hides the loading or error panel that ShowErrorTask may have shown.
            loadingLayout.setVisibility(View.GONE);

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


    /**
     * Only forwards to the base class; a visibility change starts no load.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);


    }

    /**
     * Each call starts a new thread for one page. The loading flag becomes true only when that
     * thread runs, not when this method returns.
     */
    public final void loadPage(final VodTab vod, final int page){

        new Thread(new LoadPageTask(this, vod, page)).start();


    }

    public final void setFilterView(FilterView filterView) {

        // A previous, other filter view loses its child views before the new one takes over.
        if(this.filterView != null && this.filterView != filterView) {
            this.filterView.removeAllViews();
            this.filterView = null;
        }
        this.filterView = filterView;
        // Posting defers setListener until the filter view's queue runs it, on the UI thread.
        this.filterView.post(new AttachFilterListenerTask(this, filterView));
    }

    /**
     * Called from the worker thread. The page is stored first so onResume can show it again if the
     * adapter is later dropped; then the adapter change is posted to the UI thread.
     */
    static void keepAndShowPage(TabFragment fragment, List items) {
        fragment.items = items;
        fragment.getActivity().runOnUiThread(new ShowItemsTask(fragment, items));
    }

    /**
     * Starts the next page when the user scrolls to the end of the grid, unless a fetch is running
     * or search results are shown.
     */
    private static final class PagingScrollListener extends RecyclerView.OnScrollListener {
        final TabFragment fragment;

        PagingScrollListener(TabFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if(!this.fragment.loading && !this.fragment.searching) {
                // For example, with 12 items laid out, the first visible at position 38 and 50
                // items in all, 12 + 38 >= 50, so the next page is requested if page is below
                // vod.nbPages; at page 3 of 3 nothing loads.
                int visibleItemCount = this.fragment.layoutManager.getChildCount();
                int totalItemCount = this.fragment.layoutManager.getItemCount();
                int firstVisibleItemPosition = this.fragment.layoutManager.findFirstVisibleItemPosition();
                // The last item is visible and the tab has more pages: load the next page.
                if(visibleItemCount + firstVisibleItemPosition >= totalItemCount && this.fragment.page < this.fragment.vod.nbPages) {
                    this.fragment.loadPage(this.fragment.vod, this.fragment.page + 1);
                    // Rises by one for each page started by scrolling, whether or not that load
                    // succeeds.
                    ++this.fragment.scrollPosition;
                    TabActivity.scrollState.putInt("scroll", this.fragment.scrollPosition);
                }

            }
        }
    }

    private static final class RetryClickListener implements View.OnClickListener {
        final TabFragment fragment;

        RetryClickListener(TabFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public final void onClick(View view) {
            // Show the progress, hide retry and message, then reload the same page.
            this.fragment.rootView.findViewById(R.id.progress).setVisibility(View.VISIBLE);
            this.fragment.rootView.findViewById(R.id.retry).setVisibility(View.GONE);
            this.fragment.rootView.findViewById(R.id.error_message).setVisibility(View.GONE);
            // page changes only after a successful load, so this asks again for the page number
            // held now.
            this.fragment.loadPage(this.fragment.vod, this.fragment.page);
        }
    }

    /**
     * Reuses the loading panel as the error panel: shows it with the message and the retry button
     * and hides the progress indicator.
     */
    private static final class ShowErrorTask implements Runnable {
        final TabFragment fragment;
        final String message;

        ShowErrorTask(TabFragment fragment, String message) {
            this.fragment = fragment;
            this.message = message;
        }

        @Override
        public final void run() {
            // showItems hides this panel, so it has to be shown again; the grid itself is left as
            // it is.
            this.fragment.rootView.findViewById(R.id.loading_layout).setVisibility(View.VISIBLE);
            ((TextView)this.fragment.rootView.findViewById(R.id.error_message)).setText(this.message);
            this.fragment.rootView.findViewById(R.id.error_message).setVisibility(View.VISIBLE);
            this.fragment.rootView.findViewById(R.id.progress).setVisibility(View.GONE);
            this.fragment.rootView.findViewById(R.id.retry).setVisibility(View.VISIBLE);
        }
    }

    private static final class ShowItemsTask implements Runnable {
        final TabFragment fragment;
        final List items;

        ShowItemsTask(TabFragment fragment, List items) {
            this.fragment = fragment;
            this.items = items;
        }

        @Override
        public final void run() {
            // Posted from keepAndShowPage, so the adapter is changed only on the UI thread.
            TabFragment.showLoadedItems(this.fragment, this.items);
        }
    }

    /**
     * Fetches one page of a VOD tab with the selected filters and reports it to PageResultListener.
     */
    private static final class LoadPageTask implements Runnable {
        final TabFragment fragment;
        final int page;
        final VodTab vod;

        LoadPageTask(TabFragment fragment, VodTab vod, int page) {
            this.fragment = fragment;
            this.vod = vod;
            this.page = page;
        }

        @Override
        public final void run() {
            // Every outcome of this fetch goes through the holder's listener, which clears loading
            // and updates the fragment.
            PageListenerHolder pageHolder = new PageListenerHolder(new PageResultListener(this));
            // With a null tab the task ends at once: loading is not set and no listener call is
            // made.
            if(this.vod != null) {
                this.fragment.loading = true;
                VodTab vod = this.vod;
                int page = this.page;
                Map filters = this.fragment.filters;
                String route = vod.route;
                // Example: route "movies", page 2 and filters {genre=action} give
                // ".../vod/movies?page=2&genre=action". Keys and values are appended without
                // encoding, in the map's iteration order.
                String url = "https://api.example/api/v3.0/play/vod/" + route + "?page=" + page;
                if(filters.size() != 0) {
                    Iterator iterator = filters.entrySet().iterator();

                    // Append every selected filter as a query parameter.
                    while(iterator.hasNext()) {
                        Entry entry = (Entry)iterator.next();
                        StringBuilder builder = new StringBuilder();
                        String prefix = url + "&";
                        StringBuilder withPrefix = builder.append(prefix);
                        String key = (String)entry.getKey();
                        StringBuilder withKey = withPrefix.append(key).append("=");
                        String value = (String)entry.getValue();
                        url = withKey.append(value).toString();
                    }
                }

                // Only the route is logged, not the full URL with its filters.
                Log.d("ROUTE URL", route);
                String json = (new HttpApiClient()).getWithBearer(url, AppSettings.INSTANCE.getShowTitle());
                // A null body is reported as "No Data" and an empty one as "JSON is empty";
                // neither reaches the parser.
                if(json == null) {
                    pageHolder.listener.onError("No Data");
                } else if(json.length() == 0) {
                    pageHolder.listener.onError("JSON is empty");
                } else {
                    try {
                        // The response must hold an integer current_page and a data array; if
                        // either is missing a JSONException fails the whole page with "Can not
                        // parse data".
                        JSONObject response = new JSONObject(json);
                        int currentPage = response.getInt("current_page");
                        ArrayList channels = new ArrayList();
                        JSONArray data = response.getJSONArray("data");
                        int index = 0;

                        while(true) {
                            int length = data.length();
                            if(index >= length) {
                                // Built once every item has been tried, with the server's
                                // current_page as the page number.
                                VodPage vodPage = new VodPage(currentPage, channels);
                                pageHolder.listener.onPageLoaded(vodPage);
                                break;
                            }

                            // This read sits outside the per-item try, so a data entry that is not
                            // an object fails the whole page.
                            JSONObject item = data.getJSONObject(index);

                            // Any exception for a single item drops only that item; the loop moves
                            // on to the next one.
                            try {
                                VodItem info = new VodItem();
                                String id = null;
                                String name = null;
                                int year = -1;
                                String description = null;
                                double rating = -1.0D;
                                boolean isMovie = false;
                                // A movie is an item with "id"; any other item must have
                                // "id_serie" and is treated as a series.
                                if(item.has("id")) {
                                    id = item.getString("id");
                                    Log.d("ID", id);
                                    if(item.has("hide-watermark")) {
                                        // A non-zero hide-watermark requires all four box fields,
                                        // and a missing one throws and drops the item. Zero clears
                                        // the box fields.
                                        if(item.getInt("hide-watermark") != 0) {
                                            info.hideWatermark = item.getInt("hide-watermark");
                                            Log.d("hide", "" + item.getInt("hide-watermark"));
                                            info.boxLocation = item.getString("box-location");
                                            info.boxHeight = item.getInt("box-height");
                                            info.boxWidth = item.getInt("box-width");
                                            info.boxMargin = item.getInt("box-margin");
                                        } else {
                                            info.hideWatermark = 0;
                                            info.boxLocation = null;
                                            info.boxHeight = 0;
                                            info.boxWidth = 0;
                                            info.boxMargin = 0;
                                        }
                                    }

                                    isMovie = true;
                                } else {
                                    id = item.getString("id_serie");
                                    // Series extras are optional: -1 for year and rating and null
                                    // for description mean absent and leave the VodItem fields
                                    // unset.
                                    if(item.has("year")) {
                                        year = item.getInt("year");
                                    }

                                    if(year != -1) {
                                        info.year = year;
                                    }

                                    if(item.has("description")) {
                                        description = item.getString("description");
                                    }

                                    if(description != null) {
                                        info.description = description;
                                    }

                                    if(item.has("rating")) {
                                        rating = item.getDouble("rating");
                                    }

                                    if(rating != -1.0D) {
                                        info.rating = rating;
                                    }
                                }

                                // name, image and year are required for every item. The year read
                                // here overwrites the optional series year set above.
                                name = item.getString("name");
                                String image = item.getString("image");
                                int itemYear = item.getInt("year");
                                info.id = id;
                                info.name = name;
                                info.image = image;
                                info.year = itemYear;
                                info.isMovie = isMovie;
                                channels.add(info);
                            } catch (Exception e) {
                                e.getCause();
                            }

                            ++index;
                        }
                    } catch (JSONException e) {
                        pageHolder.listener.onError("Can not parse data");
                    }

                }
            }
        }

        private static final class PageResultListener implements PageListener {
            final LoadPageTask task;

            PageResultListener(LoadPageTask task) {
                this.task = task;
            }

            @Override
            public final void onError(String message) {
                // Clears loading first so paging and retry can start again, then shows the message
                // only while the activity is attached and not finishing.
                this.task.fragment.loading = false;
                if(this.task.fragment.getActivity() != null) {
                    if(!this.task.fragment.getActivity().isFinishing()) {
                        this.task.fragment.showError(message);
                    }

                }
            }

            @Override
            public final void onPageLoaded(VodPage vodPage) {
                this.task.fragment.loading = false;
                if(this.task.fragment.getActivity() == null) {
                    return;
                }

                if(!this.task.fragment.getActivity().isFinishing()) {
                    // An empty page leaves page unchanged; only an empty first page shows as an error.
                    if(vodPage.items.size() == 0) {
                        if(this.task.page == 1) this.task.fragment.showError("No items found!");
                        return;
                    }

                    List<VodItem> channels = vodPage.items;
                    TabFragment.keepAndShowPage(this.task.fragment, channels);
                    // page takes the server's current_page rather than the requested number, and
                    // is set after the page has been handed to the UI.
                    this.task.fragment.page = vodPage.pageNumber;
                }

            }
        }
    }

    /**
     * Keyword search over a tab. It parses like LoadPageTask but sends no filters and reads no
     * watermark fields.
     */
    public static final class KeywordSearchTask implements Runnable {
        final TabFragment fragment;
        final String keyword;
        final int page;
        final VodTab vod;

        public KeywordSearchTask(TabFragment fragment, VodTab vod, int page, String keyword) {
            this.fragment = fragment;
            this.vod = vod;
            this.page = page;
            this.keyword = keyword;
        }

        @Override
        public final void run() {
            PageListenerHolder pageHolder = new PageListenerHolder(new SearchResultListener(this));
            // Unlike LoadPageTask, this does not check vod for null and always sets loading.
            this.fragment.loading = true;
            // The keyword is URL-encoded. For example, route "movies", page 1 and keyword "tom & jerry"
            // give ".../vod/movies?page=1&keyword=tom%20%26%20jerry".
            String url = "https://api.example/api/v3.0/play/vod/" + this.vod.route + "?page=" + this.page + "&keyword=" + Uri.encode(this.keyword);
            // Fetched with fetchText, without the second argument that LoadPageTask passes to
            // getWithBearer.
            String json = (new HttpApiClient()).fetchText(url);
            if(json == null) {
                pageHolder.listener.onError("No Data");
            } else if(json.length() == 0) {
                pageHolder.listener.onError("JSON is empty");
            } else {
                try {
                    JSONObject response = new JSONObject(json);
                    int currentPage = response.getInt("current_page");
                    ArrayList channels = new ArrayList();
                    JSONArray data = response.getJSONArray("data");
                    int index = 0;

                    while(true) {
                        int length = data.length();
                        if(index >= length) {
                            VodPage vodPage = new VodPage(currentPage, channels);
                            pageHolder.listener.onPageLoaded(vodPage);
                            return;
                        }

                        // Outside the per-item try, so a non-object entry fails the whole result
                        // with "Can not parse data".
                        JSONObject item = data.getJSONObject(index);

                        try {
                            boolean isMovie;
                            String id;
                            if(item.has("id")) {
                                id = item.getString("id");
                                isMovie = true;
                            } else {
                                id = item.getString("id_serie");
                                isMovie = false;
                            }

                            String name = item.getString("name");
                            String image = item.getString("image");
                            int year = item.getInt("year");
                            VodItem info = new VodItem();
                            info.id = id;
                            info.name = name;
                            info.image = image;
                            info.year = year;
                            info.isMovie = isMovie;
                            channels.add(info);
                        } catch (Exception e) {
                            // A failing item is dropped without any record, and the loop goes on.
                            ;
                        }

                        ++index;
                    }
                } catch (JSONException e) {
                    pageHolder.listener.onError("Can not parse data");
                }
            }
        }

        /**
         * Works like PageResultListener, except that an empty result is an error on any page, not
         * only on page 1.
         */
        private static final class SearchResultListener implements PageListener {
            final KeywordSearchTask task;

            SearchResultListener(KeywordSearchTask task) {
                this.task = task;
            }

            @Override
            public final void onError(String message) {
                this.task.fragment.loading = false;
                if(this.task.fragment.getActivity() == null) {
                    return;
                }
                if(!this.task.fragment.getActivity().isFinishing()) {
                    this.task.fragment.showError(message);
                }
            }

            @Override
            public final void onPageLoaded(VodPage vodPage) {
                this.task.fragment.loading = false;
                if(this.task.fragment.getActivity() == null) {
                    return;
                }
                if(!this.task.fragment.getActivity().isFinishing()) {
                    if(vodPage.items.size() == 0) {
                        this.task.fragment.showError("No items found!");
                        return;
                    }

                    List<VodItem> channels = vodPage.items;
                    TabFragment.keepAndShowPage(this.task.fragment, channels);
                    // As with normal paging, page becomes the server's current_page.
                    this.task.fragment.page = vodPage.pageNumber;
                }

            }
        }
    }

    /**
     * Runs on the filter view's queue after setFilterView and gives the view a listener bound to
     * this fragment.
     */
    private static final class AttachFilterListenerTask implements Runnable {
        final TabFragment fragment;
        final FilterView filterView;

        AttachFilterListenerTask(TabFragment fragment, FilterView filterView) {
            this.fragment = fragment;
            this.filterView = filterView;
        }

        @Override
        public final void run() {
            this.filterView.setListener(new FilterChoiceListener(this));
        }

        private static final class FilterChoiceListener implements FilterListener {
            final AttachFilterListenerTask task;

            FilterChoiceListener(AttachFilterListenerTask task) {
                this.task = task;
            }

            @Override
            public final void onFilterSelected(String key, String value) {
                // Each choice restarts the tab: the filter is stored, page is reset to 1, search
                // mode ends so scrolling pages again, and the kept page is cleared so onResume
                // will not bring it back.
                TabFragment fragment = this.task.fragment;
                fragment.filters.put(key, value);
                fragment.page = 1;
                fragment.searching = false;
                fragment.items = null;
                // Starts page 1 with every filter now in the map.
                fragment.loadPage(fragment.vod, fragment.page);
                // The adapter has to be null before ShowItemsTask runs, or the filtered page would
                // be appended to the old items instead of replacing them.
                TabFragment.dropAdapter(this.task.fragment);
            }
        }
    }
}
