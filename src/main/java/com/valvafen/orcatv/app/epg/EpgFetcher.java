/*
 * Fetches now/next EPG data with HttpApiClient.postChannel and parses each programme object into a
 * ChannelEpg.
 */
package com.valvafen.orcatv.app.epg;

import com.valvafen.orcatv.network.HttpApiClient;

import org.json.JSONObject;

/**
 * Asks the EPG service for a channel's programme now and next. It is posted on a main-thread
 * handler, so run() starts the request on a thread of its own; the callback is called there.
 * An answer without both programmes, or no answer, is an error.
 */
public final class EpgFetcher implements Runnable {
    static final String EPG_URL = "https://api.streaming.example/api/v3.0/play/epg";

    private final EpgCallback callback;
    private final String channelId;
    private final String channelName;

    public EpgFetcher(EpgCallback callback, String channelId, String channelName) {
        this.callback = callback;
        this.channelId = channelId;
        this.channelName = channelName;
    }

    @Override
    public void run() {
        // Each run() starts a new thread, so posting the same fetcher twice makes two requests.
        new Thread(new Runnable() {
            @Override
            public void run() {
                ChannelEpg epg = new ChannelEpg();
                try {
                    // Any exception here, network or JSON, goes to onError, and onLoaded is then
                    // never called for that run.
                    JSONObject json = new JSONObject(new HttpApiClient().postChannel(EPG_URL, channelId, channelName));
                    epg.now = programme(json.getJSONObject("now"));
                    epg.next = programme(json.getJSONObject("next"));
                } catch (Exception e) {
                    callback.onError();
                    // Returning here keeps a half-filled epg from reaching onLoaded.
                    return;
                }
                // This is called outside the try, so an exception thrown by onLoaded is not turned
                // into onError.
                callback.onLoaded(epg);
            }
        }).start();
    }

    private static ChannelEpg.Programme programme(JSONObject json) throws Exception {
        ChannelEpg.Programme programme = new ChannelEpg.Programme();
        programme.title = json.getString("title");
        // description is optional: optString gives "" when it is missing, while title, start and
        // end throw when absent.
        programme.description = json.optString("description");
        programme.startTime = json.getString("start");
        programme.endTime = json.getString("end");
        return programme;
    }
}
