/*
 * Fetches the subtitle list for a movie on a background thread, sorts it, attaches it to
 * LoadingActivity's movie details and opens MovieVodActivity. It relies on LoadingActivity having
 * set movieDetails and vodItem before it starts, since both handlers read them on the UI thread.
 * Each handler checks whether the loading activity is finishing before posting, then launches the
 * movie screen and finishes the activity.
 */
package com.valvafen.orcatv.presentation.videos.activity;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.valvafen.orcatv.api.callback.LanguageComparator;
import com.valvafen.orcatv.api.callback.SubtitlesCallback;
import com.valvafen.orcatv.api.callback.SubtitlesCallbackHolder;
import com.valvafen.orcatv.playback.AppSettings;
import com.valvafen.orcatv.data.model.Subtitle;
import com.valvafen.orcatv.data.model.SubtitleList;
import com.valvafen.orcatv.network.HttpApiClient;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Started from LoadingActivity's movie result handler. One instance makes exactly one request.
 */
final class SubtitleLoader implements Runnable {
    final LoadingActivity activity;
    final String mediaType;
    final String mediaId;

    /**
     * LoadingActivity passes the route and the item's id. They become the path segment and the
     * URL-encoded id query value of the subtitle URL.
     */
    SubtitleLoader(LoadingActivity activity, String mediaType, String mediaId) {
        this.activity = activity;
        this.mediaType = mediaType;
        this.mediaId = mediaId;
    }

    @Override
    public final void run() {
        // Every failure (null, empty or unparseable response) ends in onNoSubtitles. A subtitle
        // problem therefore never stops the movie from opening.
        SubtitlesCallbackHolder callbackHolder = new SubtitlesCallbackHolder(new SubtitlesCallback() {
            // no subtitles: open the movie without them
            @Override
            public void onNoSubtitles() {
                // Checked on the worker thread before posting. The launch itself runs on the UI
                // thread.
                if (!activity.isFinishing()) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(activity, MovieVodActivity.class);
                            intent.putExtra("details", activity.movieDetails);
                            intent.putExtra("movieID", activity.vodItem.id);
                            intent.putExtra("item", activity.vodItem);
                            activity.startActivity(intent);
                            activity.finish();
                        }
                    });
                }
            }

            @Override
            public void onResult(final SubtitleList programSchedule) {
                if (!activity.isFinishing()) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The null check keeps this line from throwing. The intent is still
                            // sent, and then it carries null details.
                            if (activity.movieDetails != null) {
                                activity.movieDetails.subtitles = programSchedule.subtitles;
                            }
                            Intent intent = new Intent(activity, MovieVodActivity.class);
                            intent.putExtra("details", activity.movieDetails);
                            intent.putExtra("movieID", activity.vodItem.id);
                            intent.putExtra("item", activity.vodItem);
                            Log.d("item", String.valueOf(activity.vodItem.name));
                            activity.startActivity(intent);
                            activity.finish();
                        }
                    });
                }
            }
        });
        // The media id is URL-encoded before it goes into the query. The media type goes into the
        // path as given.
        String url = "https://vod-api.example/api/v3.0/play/vod/" + this.mediaType + "/sub?id=" + Uri.encode(this.mediaId);
        String token = AppSettings.getShowTitle();
        String response = new HttpApiClient().getWithBearer(url, token);
        if (response == null) {
            callbackHolder.callback.onNoSubtitles();
            return;
        }
        if (response.length() == 0) {
            callbackHolder.callback.onNoSubtitles();
            return;
        }
        try {
            // The response must be a top-level JSON array. An object or other text throws and
            // falls back to onNoSubtitles.
            JSONArray array = new JSONArray(response);
            ArrayList list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonObject = array.getJSONObject(i);
                // Missing language or url keys give null fields, but the entry is kept. A
                // non-object element throws, and the whole list falls back to onNoSubtitles.
                String language = jsonObject.has("language") ? jsonObject.getString("language") : null;
                String subtitleUrl = jsonObject.has("url") ? jsonObject.getString("url") : null;
                list.add(new Subtitle(language, subtitleUrl));
            }
            if (!list.isEmpty()) {
                // Sorting is skipped for an empty list. The order comes from LanguageComparator,
                // which is given the callback holder.
                Collections.sort(list, new LanguageComparator(callbackHolder));
            }
            // An empty array still goes through onResult, so the details get an empty subtitle
            // list rather than none.
            SubtitleList programSchedule = new SubtitleList(list);
            callbackHolder.callback.onResult(programSchedule);
        } catch (JSONException e) {
            callbackHolder.callback.onNoSubtitles();
        }
    }
}
