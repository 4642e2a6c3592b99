/*
 * Requests the live TV list using the access token from hub key tkn, which Authentication put; the
 * token is sent both as JSON access_token and through getExtraParams. A parsed reply is put on the
 * hub three ways. TV holds the Section, TV-RAW holds the unparsed text for SaveSettings, and
 * RESTORE is false so ApplyTvData takes the server path.
 */
package com.valvafen.orcatv.login.task;

import com.valvafen.orcatv.task.broadcast.IndexedBroadcastTask;
import com.valvafen.orcatv.data.api.Section;
import com.valvafen.orcatv.api.favorites.TvListParser;
import com.valvafen.workflow.core.Hub;

import org.json.JSONException;
import org.json.JSONObject;

public final class UpdateTvList extends IndexedBroadcastTask {
    public UpdateTvList(Hub hub) {
        super(hub);
    }
    @Override
    public final String getExtraParams() {
        return (String) get("tkn");
    }

    @Override
    protected final String getParams() {
        JSONObject params = new JSONObject();
        try {
            params.put("access_token", get("tkn"));
        } catch (JSONException e) {
            status.show("Can not create a json for requesting tv list, check token! :" + e.getMessage());
        }
        return params.toString();
    }

    @Override
    protected final void onResponse(String response) {
        try {
            Section tv = TvListParser.parseTvList(response);
            put("TV", tv);
            put("TV-RAW",response);
            put("RESTORE", false);
            status.show("Tv parsing finished: nb Groups"+tv.getSeasons().size());
            succeed();
        } catch (JSONException e) {
            e.printStackTrace();
            status.show("Error parsing tv WS: "+e.getMessage());
            retry();
        }
    }

    @Override
    protected final String getAction() {
        return "Updating TV list";
    }

    @Override
    protected final String getUrl() {
        return "https://api.streaming.example/api/v3.0/play/liveTv";
    }
}
