/*
 * Shows a loading screen while it fetches a VOD item's details or a trailer link on a background
 * thread, then opens the next screen and closes itself. The LOADING_CODE extra picks the job: code
 * 1 loads series seasons or movie details for the serialized item and route, code 2 turns a
 * trailer id into a playable link, and any other value closes the activity at once. Each worker
 * wraps its result handlers in a callback holder and reports through it. Failures open the error
 * screen or show a toast. For movies, the parsed details and the item are kept in fields so
 * SubtitleLoader can read them when it opens the movie screen.
 */
package com.valvafen.orcatv.presentation.videos.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.esp.technology.orca.regular.R;
import com.valvafen.orcatv.api.callback.MovieCallback;
import com.valvafen.orcatv.api.callback.MovieCallbackHolder;
import com.valvafen.orcatv.api.callback.SerieCallback;
import com.valvafen.orcatv.api.callback.SerieCallbackHolder;
import com.valvafen.orcatv.api.callback.TrailerCallback;
import com.valvafen.orcatv.api.callback.TrailerCallbackHolder;
import com.valvafen.orcatv.playback.AppSettings;
import com.valvafen.orcatv.data.model.Episode;
import com.valvafen.orcatv.data.model.MovieDetails;
import com.valvafen.orcatv.data.model.SerieDetails;
import com.valvafen.orcatv.data.model.SerieSeason;
import com.valvafen.orcatv.data.model.VodItem;
import com.valvafen.orcatv.network.HttpApiClient;
import com.valvafen.orcatv.network.VodUrls;
import com.valvafen.orcatv.presentation.base.BaseActivity;
import com.valvafen.orcatv.presentation.movies.players.ExoMoviePlayer;
import com.valvafen.orcatv.presentation.movies.players.nativeplayer.NativePlayer;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoadingActivity extends BaseActivity {
    /**
     * Set on the movie path once details are parsed, and read later by SubtitleLoader on the UI
     * thread to build the movie screen intent. Stays null on the series and trailer paths.
     */
    MovieDetails movieDetails;
    /**
     * Comes from the "item" extra and is set only for LOADING_CODE 1. SubtitleLoader reads it, and
     * it is passed on to the error and movie screens.
     */
    VodItem vodItem;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_loading);
        Intent intent = getIntent();
        // A missing extra yields -1, which falls to the default branch and closes the activity.
        switch (intent.getIntExtra("LOADING_CODE", -1)) {
            case 1:
                this.vodItem = (VodItem) intent.getSerializableExtra("item");
                final String route = intent.getStringExtra("route");
                // Both extras are needed to build the info URL. Without either there is nothing to
                // load, so the activity closes instead of staying on the loading screen.
                if (this.vodItem == null || route == null) {
                    finish();
                    return;
                }
                // A false isMovie flag sends the item down the series path, and a true one down
                // the movie path. Both paths use the route as the first part of the info URL.
                if (!this.vodItem.isMovie) {
                    // Final copy of the field so the anonymous classes below can capture it.
                    final VodItem item = this.vodItem;
                    // Network work runs off the UI thread. The anonymous Runnable keeps a
                    // reference to the activity until it returns.
                    new Thread(new Runnable() {
                        @Override
                        public final void run() {
                            // The handlers are built first and then called from this same worker
                            // thread once the response has been handled.
                            final SerieCallbackHolder serieHolder = new SerieCallbackHolder(new SerieCallback() {
                                @Override
                                public void onError(final String message) {
                                    // Skipping when finishing keeps the error screen from opening
                                    // after the activity has already closed or moved on.
                                    if (isFinishing()) {
                                        return;
                                    }
                                    // Posted to the UI thread because onError is called from the
                                    // worker thread.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Intent intent = new Intent(LoadingActivity.this, ErrorVodActivity.class);
                                            intent.putExtra("error", message);
                                            // The route and item are forwarded with the message,
                                            // so the error screen gets the same inputs this load
                                            // started with.
                                            intent.putExtra("route", route);
                                            intent.putExtra("item", item);
                                            LoadingActivity.this.startActivity(intent);
                                            LoadingActivity.this.finish();
                                        }
                                    });
                                }

                                @Override
                                public void onResult(SerieDetails serieDetails) {
                                    if (isFinishing()) {
                                        return;
                                    }
                                    // The info response supplies only seasons, so the name, image,
                                    // year, rating and description are copied from the list item
                                    // before the details are passed on.
                                    serieDetails.name = item.name;
                                    serieDetails.url = item.image;
                                    serieDetails.year = item.year;
                                    serieDetails.rating = item.rating;
                                    serieDetails.description = item.description;
                                    Intent intent = new Intent(LoadingActivity.this, SerieVodActivity.class);
                                    intent.putExtra("details", serieDetails);
                                    intent.putExtra("serieID", item.id);
                                    LoadingActivity.this.startActivity(intent);
                                    LoadingActivity.this.finish();
                                }
                            });
                            // The info URL is built from the route and the item id. The movie path
                            // below uses the same helper.
                            String infoUrl = VodUrls.buildInfoUrl(route, item.id);
                            Log.d("SerieDetails", "getSerieDetails: " + infoUrl);
                            // The value from AppSettings.getShowTitle is passed as the bearer
                            // argument of the request.
                            String token = AppSettings.getShowTitle();
                            String response = new HttpApiClient().getWithBearer(infoUrl, token);
                            // Null and empty responses are reported with different messages, and
                            // both end on the error screen.
                            if (response == null) {
                                serieHolder.callback.onError("No Data");
                                return;
                            }
                            if (response.length() == 0) {
                                serieHolder.callback.onError("JSON is empty");
                                return;
                            }
                            try {
                                // A missing or non-array "saisons" key throws JSONException and
                                // ends in the "Can not parse data" error.
                                JSONArray seasonsJson = new JSONObject(response).getJSONArray("saisons");
                                ArrayList seasons = new ArrayList();
                                for (int i = 0; i < seasonsJson.length(); i++) {
                                    JSONObject seasonJson = seasonsJson.getJSONObject(i);
                                    // This read sits outside the per-episode try. A season without
                                    // a "season" string therefore fails the whole series parse,
                                    // while a bad episode is only skipped.
                                    String seasonName = seasonJson.getString("season");
                                    ArrayList episodes = new ArrayList();
                                    // A season with no "episodes" key is left out of the list
                                    // entirely. A season with an empty array is kept with no
                                    // episodes.
                                    if (seasonJson.has("episodes")) {
                                        JSONArray episodesJson = seasonJson.getJSONArray("episodes");
                                        for (int j = 0; j < episodesJson.length(); j++) {
                                            try {
                                                JSONObject episodeJson = episodesJson.getJSONObject(j);
                                                // Each of the four fields is null when its key is
                                                // absent, so partial entries are still kept. For
                                                // example, {"episode":"1"} becomes Episode("1",
                                                // null, null, null).
                                                episodes.add(new Episode(episodeJson.has("episode") ? episodeJson.getString("episode") : null, episodeJson.has("name") ? episodeJson.getString("name") : null, episodeJson.has("description") ? episodeJson.getString("description") : null, episodeJson.has("url") ? episodeJson.getString("url") : null));
                                            } catch (JSONException malformed) {
                                                // malformed episodes are skipped
                                            }
                                        }
                                        seasons.add(new SerieSeason(seasonName, episodes));
                                    }
                                }
                                // This new details object carries only the seasons. onResult fills
                                // in the rest from the item.
                                SerieDetails serieDetails = new SerieDetails();
                                serieDetails.setSeasons(seasons);
                                // onResult runs on this worker thread and starts SerieVodActivity
                                // from there.
                                serieHolder.callback.onResult(serieDetails);
                            } catch (JSONException e) {
                                serieHolder.callback.onError("Can not parse data");
                            }
                        }
                    }).start();
                    // Returning here keeps the series branch from running into the movie code
                    // below.
                    return;
                }
                // Captured before the thread starts. The movie handlers read the vodItem field
                // directly instead.
                final String movieId = this.vodItem.id;
                new Thread(new Runnable() {
                    @Override
                    public final void run() {
                        final MovieCallbackHolder movieHolder = new MovieCallbackHolder(new MovieCallback() {
                            @Override
                            public void onError(final String message) {
                                if (isFinishing()) {
                                    return;
                                }
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Intent intent = new Intent(LoadingActivity.this, ErrorVodActivity.class);
                                        intent.putExtra("error", message);
                                        intent.putExtra("route", route);
                                        intent.putExtra("item", vodItem);
                                        LoadingActivity.this.startActivity(intent);
                                        LoadingActivity.this.finish();
                                    }
                                });
                            }

                            @Override
                            public void onResult(MovieDetails details) {
                                if (isFinishing()) {
                                    return;
                                }
                                // The item's name is stored as the details' title before the
                                // details are handed on.
                                details.title = vodItem.name;
                                // Stored on the activity because SubtitleLoader receives only the
                                // activity, route and id, and reads the details back from here to
                                // attach subtitles and send them on.
                                movieDetails = details;
                                LoadingActivity.this.movieDetails.title = LoadingActivity.this.vodItem.name;
                                // Opening the movie screen is left to SubtitleLoader, which makes
                                // its own request on another thread. The movie screen opens only
                                // after that request ends, with or without subtitles.
                                new Thread(new SubtitleLoader(LoadingActivity.this, route, LoadingActivity.this.vodItem.id)).start();
                            }
                        });
                        String movieInfoUrl = VodUrls.buildInfoUrl(route, movieId);
                        String token = AppSettings.getShowTitle();
                        String response = new HttpApiClient().getWithBearer(movieInfoUrl, token);
                        if (response == null) {
                            movieHolder.callback.onError("No Data");
                            return;
                        }
                        if (response.length() == 0) {
                            movieHolder.callback.onError("JSON is empty");
                            return;
                        }
                        try {
                            JSONObject movieJson = new JSONObject(response);
                            // Every field is optional and left null when its key is absent. The
                            // trailer value is read from the "trailler" key.
                            String description = movieJson.has("description") ? movieJson.getString("description") : null;
                            String rating = movieJson.has("rating") ? movieJson.getString("rating") : null;
                            String runtime = movieJson.has("runtime") ? movieJson.getString("runtime") : null;
                            String trailer = movieJson.has("trailler") ? movieJson.getString("trailler") : null;
                            String year = movieJson.has("year") ? movieJson.getString("year") : null;
                            String backgroundImage = movieJson.has("background_image") ? movieJson.getString("background_image") : null;
                            String image = movieJson.has("image") ? movieJson.getString("image") : null;
                            String url = movieJson.has("url") ? movieJson.getString("url") : null;
                            Log.d("url", String.valueOf(url));
                            ArrayList categories = new ArrayList();
                            // A missing key leaves the tags as an empty list. A "category" value
                            // that is not an array throws, and the whole parse fails.
                            if (movieJson.has("category")) {
                                JSONArray categoriesJson = movieJson.getJSONArray("category");
                                for (int i = 0; i < categoriesJson.length(); i++) {
                                    categories.add(categoriesJson.getString(i));
                                }
                            }
                            MovieDetails details = new MovieDetails(description, rating, runtime, trailer, year, backgroundImage, image, url);
                            details.tags = categories;
                            // A successful parse goes to onResult, which starts the subtitle
                            // request.
                            movieHolder.callback.onResult(details);
                        } catch (JSONException e) {
                            movieHolder.callback.onError("Can not parse data");
                        }
                    }
                }).start();
                return;
            // The trailer path reads only the CODE_YOUTUBE extra and does not touch the movie
            // fields.
            case 2:
                final String trailerId = intent.getStringExtra("CODE_YOUTUBE");
                // Without the id there is no trailer to request, so the activity closes.
                if (trailerId == null) {
                    finish();
                    return;
                } else {
                    new Thread(new Runnable() {
                        @Override
                        public final void run() {
                            final TrailerCallbackHolder trailerHolder = new TrailerCallbackHolder(new TrailerCallback() {
                                @Override
                                public void onError(final String message) {
                                    if (isFinishing()) {
                                        return;
                                    }
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The message is shown as a short toast, and the
                                            // activity then closes.
                                            Toast.makeText(LoadingActivity.this, "Error: " + message, Toast.LENGTH_SHORT).show();
                                            LoadingActivity.this.finish();
                                        }
                                    });
                                }

                                @Override
                                public void onUrl(final String trailerUrl) {
                                    if (isFinishing()) {
                                        return;
                                    }
                                    // Devices reporting the maker "amlogic" (an exact,
                                    // case-sensitive match) and devices on API 17 or lower get
                                    // NativePlayer. All others get ExoMoviePlayer. For example,
                                    // API 17 from any maker opens NativePlayer, and API 18 from
                                    // another maker opens ExoMoviePlayer.
                                    if (Build.MANUFACTURER.equals("amlogic") || Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                        Intent intent = new Intent(LoadingActivity.this, NativePlayer.class);
                                        intent.putExtra("link", trailerUrl);
                                        intent.putExtra("title", "TRAILER");
                                        LoadingActivity.this.startActivity(intent);
                                    } else {
                                        Intent intent2 = new Intent(LoadingActivity.this, ExoMoviePlayer.class);
                                        intent2.putExtra("link", trailerUrl);
                                        intent2.putExtra("title", "TRAILER");
                                        LoadingActivity.this.startActivity(intent2);
                                    }
                                    // Runs after either player launch, so the loading screen
                                    // closes in both branches.
                                    LoadingActivity.this.finish();
                                }
                            });
                            // The trailer id from the extra is appended as the ytbid query value.
                            String response = new HttpApiClient().getWithBearer("https://vod-api.example/api/v3.0/play/vod/movie/EN/trailler?ytbid=" + trailerId, AppSettings.getShowTitle());
                            if (response == null) {
                                trailerHolder.callback.onError("No Data");
                                return;
                            }
                            if (response.length() == 0) {
                                trailerHolder.callback.onError("JSON is empty");
                                return;
                            }
                            try {
                                // Only the "url" string of the response is used. A missing key
                                // lands in the catch and shows the "Trailer url not found" toast.
                                trailerHolder.callback.onUrl(new JSONObject(response).getString("url"));
                            } catch (JSONException e) {
                                trailerHolder.callback.onError("Trailer url not found");
                            }
                        }
                    }).start();
                    return;
                }
            // Unknown or missing codes close the activity at once.
            default:
                finish();
                return;
        }
    }
}
