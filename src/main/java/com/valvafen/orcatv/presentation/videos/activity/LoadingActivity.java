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
import com.valvafen.orcatv.data.model.ChannelEntry;
import com.valvafen.orcatv.data.model.ChannelGroup;
import com.valvafen.orcatv.data.model.ChannelInfo;
import com.valvafen.orcatv.data.model.ChannelPlaylist;
import com.valvafen.orcatv.data.model.Episode;
import com.valvafen.orcatv.network.HttpApiClient;
import com.valvafen.orcatv.network.VodUrls;
import com.valvafen.orcatv.presentation.base.BaseActivity;
import com.valvafen.orcatv.presentation.movies.players.ExoMoviePlayer;
import com.valvafen.orcatv.presentation.movies.players.nativeplayer.NativePlayer;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads VOD details, series seasons or a trailer URL off the main thread, then opens the matching
 * screen and finishes itself. Which path runs depends on the LOADING_CODE extra.
 */
public class LoadingActivity extends BaseActivity {
    ChannelEntry movieDetails;
    ChannelInfo vodItem;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_loading);
        Intent intent = getIntent();
        // A missing LOADING_CODE reads as -1, so it falls to the default branch and the activity
        // closes.
        switch (intent.getIntExtra("LOADING_CODE", -1)) {
            case 1:
                this.vodItem = (ChannelInfo) intent.getSerializableExtra("item");
                final String stringExtra = intent.getStringExtra("route");
                // Without both the item and the route there is no request to build, so the screen
                // closes without showing an error.
                if (this.vodItem == null || stringExtra == null) {
                    finish();
                    return;
                }
                // A false isMovie flag sends the item down the series path, and a true one down
                // the movie path. Both paths use the route as the first part of the info URL.
                if (!this.vodItem.isMovie) {
                    final ChannelInfo item = this.vodItem;
                    // The HTTP call blocks, and Android rejects network calls on the main thread,
                    // so each request runs on its own thread.
                    new Thread(new Runnable() {
                        @Override
                        public final void run() {
                            final SerieCallbackHolder serieHolder = new SerieCallbackHolder(new SerieCallback() {
                                @Override
                                public void onError(final String str) {
                                    // Skip navigation once the activity is already closing, so no
                                    // next screen opens after the user has left.
                                    if (isFinishing()) {
                                        return;
                                    }
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Intent intent = new Intent(LoadingActivity.this, ErrorVodActivity.class);
                                            intent.putExtra("error", str);
                                            intent.putExtra("route", stringExtra);
                                            intent.putExtra("item", item);
                                            LoadingActivity.this.startActivity(intent);
                                            LoadingActivity.this.finish();
                                        }
                                    });
                                }

                                @Override
                                public void onResult(ChannelPlaylist channelPlaylist) {
                                    if (isFinishing()) {
                                        return;
                                    }
                                    // The parsed playlist only carries groups. Its display fields
                                    // are filled from the item this screen was started with.
                                    channelPlaylist.name = item.name;
                                    channelPlaylist.url = item.image;
                                    channelPlaylist.year = item.year;
                                    channelPlaylist.rating = item.rating;
                                    channelPlaylist.description = item.description;
                                    Intent intent = new Intent(LoadingActivity.this, SerieVodActivity.class);
                                    intent.putExtra("details", channelPlaylist);
                                    intent.putExtra("serieID", item.id);
                                    LoadingActivity.this.startActivity(intent);
                                    LoadingActivity.this.finish();
                                }
                            });
                            String infoUrl = VodUrls.buildInfoUrl(stringExtra, item.id);
                            Log.d("SerieDetails", "getSerieDetails: " + infoUrl);
                            // Every request in this class sends the value of
                            // AppSettings.getShowTitle() as the bearer token.
                            String token = AppSettings.getShowTitle();
                            String response = new HttpApiClient().getWithBearer(infoUrl, token);
                            // A null response and an empty body are reported with different
                            // messages. Neither one reaches the JSON parser.
                            if (response == null) {
                                serieHolder.callback.onError("No Data");
                                return;
                            }
                            if (response.length() == 0) {
                                serieHolder.callback.onError("JSON is empty");
                                return;
                            }
                            try {
                                // A missing "saisons" array, or any season without a "season"
                                // string, fails the whole parse with "Can not parse data".
                                JSONArray jSONArray = new JSONObject(response).getJSONArray("saisons");
                                ArrayList arrayList = new ArrayList();
                                for (int i = 0; i < jSONArray.length(); i++) {
                                    JSONObject jSONObject = jSONArray.getJSONObject(i);
                                    String string = jSONObject.getString("season");
                                    ArrayList arrayList2 = new ArrayList();
                                    // A season with no "episodes" key is left out entirely. A
                                    // season with an empty episodes array is still added, with no
                                    // episodes.
                                    if (jSONObject.has("episodes")) {
                                        JSONArray jSONArray2 = jSONObject.getJSONArray("episodes");
                                        for (int i2 = 0; i2 < jSONArray2.length(); i2++) {
                                            try {
                                                JSONObject jSONObject2 = jSONArray2.getJSONObject(i2);
                                                // Missing episode fields become null rather than
                                                // failing the entry.
                                                arrayList2.add(new Episode(jSONObject2.has("episode") ? jSONObject2.getString("episode") : null, jSONObject2.has("name") ? jSONObject2.getString("name") : null, jSONObject2.has("description") ? jSONObject2.getString("description") : null, jSONObject2.has("url") ? jSONObject2.getString("url") : null));
                                            } catch (JSONException unused) {
                                                // malformed episodes are skipped
                                            }
                                        }
                                        arrayList.add(new ChannelGroup(string, arrayList2));
                                    }
                                }
                                ChannelPlaylist channelPlaylist = new ChannelPlaylist();
                                channelPlaylist.setGroups(arrayList);
                                serieHolder.callback.onResult(channelPlaylist);
                            } catch (JSONException unused2) {
                                serieHolder.callback.onError("Can not parse data");
                            }
                        }
                    }).start();
                    return;
                }
                // Movie path. It fetches the details first, and subtitles are fetched only after
                // those details arrive.
                final String str = this.vodItem.id;
                new Thread(new Runnable() {
                    @Override
                    public final void run() {
                        final MovieCallbackHolder movieHolder = new MovieCallbackHolder(new MovieCallback() {
                            @Override
                            public void onError(final String str2) {
                                if (isFinishing()) {
                                    return;
                                }
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Intent intent = new Intent(LoadingActivity.this, ErrorVodActivity.class);
                                        intent.putExtra("error", str2);
                                        intent.putExtra("route", stringExtra);
                                        intent.putExtra("item", vodItem);
                                        LoadingActivity.this.startActivity(intent);
                                        LoadingActivity.this.finish();
                                    }
                                });
                            }

                            @Override
                            public void onResult(ChannelEntry channelEntry) {
                                if (isFinishing()) {
                                    return;
                                }
                                // The item's name is stored as the details' title before the
                                // details are handed on.
                                channelEntry.title = vodItem.name;
                                movieDetails = channelEntry;
                                LoadingActivity.this.movieDetails.title = LoadingActivity.this.vodItem.name;
                                // SubtitleLoader opens MovieVodActivity itself, whether or not
                                // subtitles are found. This callback therefore does not navigate.
                                new Thread(new SubtitleLoader(LoadingActivity.this, stringExtra, LoadingActivity.this.vodItem.id)).start();
                            }
                        });
                        String movieInfoUrl = VodUrls.buildInfoUrl(stringExtra, str);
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
                            JSONObject jSONObject = new JSONObject(response);
                            String string = jSONObject.has("description") ? jSONObject.getString("description") : null;
                            String string2 = jSONObject.has("rating") ? jSONObject.getString("rating") : null;
                            String string3 = jSONObject.has("runtime") ? jSONObject.getString("runtime") : null;
                            // The key is read exactly as spelled here. Changing the spelling would
                            // leave the trailer field null.
                            String string4 = jSONObject.has("trailler") ? jSONObject.getString("trailler") : null;
                            String string5 = jSONObject.has("year") ? jSONObject.getString("year") : null;
                            String string6 = jSONObject.has("background_image") ? jSONObject.getString("background_image") : null;
                            String string7 = jSONObject.has("image") ? jSONObject.getString("image") : null;
                            String string8 = jSONObject.has("url") ? jSONObject.getString("url") : null;
                            Log.d("url", String.valueOf(string8));
                            ArrayList arrayList = new ArrayList();
                            // Categories are optional, and an absent key gives an empty tag list.
                            // A bad element in the array fails the whole parse.
                            if (jSONObject.has("category")) {
                                JSONArray jSONArray = jSONObject.getJSONArray("category");
                                for (int i = 0; i < jSONArray.length(); i++) {
                                    arrayList.add(jSONArray.getString(i));
                                }
                            }
                            ChannelEntry channelEntry = new ChannelEntry(string, string2, string3, string4, string5, string6, string7, string8);
                            channelEntry.tags = arrayList;
                            movieHolder.callback.onResult(channelEntry);
                        } catch (JSONException unused) {
                            movieHolder.callback.onError("Can not parse data");
                        }
                    }
                }).start();
                return;
            case 2:
                // Without a trailer id there is nothing to request, so the screen closes.
                final String stringExtra2 = intent.getStringExtra("CODE_YOUTUBE");
                if (stringExtra2 == null) {
                    finish();
                    return;
                } else {
                    new Thread(new Runnable() {
                        @Override
                        public final void run() {
                            final TrailerCallbackHolder trailerHolder = new TrailerCallbackHolder(new TrailerCallback() {
                                @Override
                                public void onError(final String str2) {
                                    if (isFinishing()) {
                                        return;
                                    }
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // A duration of 0 is Toast.LENGTH_SHORT.
                                            Toast.makeText(LoadingActivity.this, "Error: " + str2, 0).show();
                                            LoadingActivity.this.finish();
                                        }
                                    });
                                }

                                @Override
                                public void onUrl(final String str2) {
                                    if (isFinishing()) {
                                        return;
                                    }
                                    // The manufacturer match is case-sensitive. Only the exact
                                    // value "amlogic" or API level 17 and below choose
                                    // NativePlayer, and everything else uses ExoMoviePlayer.
                                    if (Build.MANUFACTURER.equals("amlogic") || Build.VERSION.SDK_INT <= 17) {
                                        Intent intent = new Intent(LoadingActivity.this, NativePlayer.class);
                                        intent.putExtra("link", str2);
                                        intent.putExtra("title", "TRAILER");
                                        LoadingActivity.this.startActivity(intent);
                                    } else {
                                        Intent intent2 = new Intent(LoadingActivity.this, ExoMoviePlayer.class);
                                        intent2.putExtra("link", str2);
                                        intent2.putExtra("title", "TRAILER");
                                        LoadingActivity.this.startActivity(intent2);
                                    }
                                    // Finishing after the launch keeps this loading screen out of
                                    // the back stack.
                                    LoadingActivity.this.finish();
                                }
                            });
                            String response = new HttpApiClient().getWithBearer("https://vod-api.example/api/v3.0/play/vod/movie/EN/trailler?ytbid=" + stringExtra2, AppSettings.getShowTitle());
                            if (response == null) {
                                trailerHolder.callback.onError("No Data");
                                return;
                            }
                            if (response.length() == 0) {
                                trailerHolder.callback.onError("JSON is empty");
                                return;
                            }
                            try {
                                // A response with no "url" key is reported as "Trailer url not
                                // found", not as a parse error.
                                trailerHolder.callback.onUrl(new JSONObject(response).getString("url"));
                            } catch (JSONException unused) {
                                trailerHolder.callback.onError("Trailer url not found");
                            }
                        }
                    }).start();
                    return;
                }
            default:
                finish();
                return;
        }
    }
}
