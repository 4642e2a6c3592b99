package com.valvafen.orcatv.api.update;

import android.util.Log;

import com.valvafen.orcatv.network.MacAddressUtils;
import com.valvafen.orcatv.playback.AppSettings;
import com.valvafen.orcatv.playback.ShowInfo;

import org.json.JSONException;
import org.json.JSONObject;

public final class UpdateRequest {
    public UpdateListener listener;

    public UpdateRequest(UpdateListener listener) {
        this.listener = listener;
    }

    /**
     * Builds a body with a fixed version string, the current source username, and the
     * formatted device MAC. A failed put is only logged, so later keys may be missing.
     */
    public static String buildPayload() {
        ShowInfo current = AppSettings.getCurrentSource();

        JSONObject body = new JSONObject();
        try {
            body.put("current_version", "3.0.2.0-regular");
            body.put("username", current.username);
            body.put("device_mac", MacAddressUtils.getDeviceMac());
        } catch (JSONException e) {
            Log.d("UpdateWs", "Error putting data into json object :" + e.getMessage());
        }
        return body.toString();
    }
}
