/*
 * Wraps a lazily created OkHttpClient to send blocking GET and POST calls to the backend and
 * return response bodies as strings. Every call first rewrites its address through backend(), then
 * passes the body to handleAuthError. When the server reports an expired session, handleAuthError
 * fetches fresh tokens, stores them in AppSettings and returns true, and the call then repeats
 * itself. The bearer variants retry with AppSettings.getShowTitle(), where the new access token
 * was stored. The other variants retry with their original arguments. Because execute() blocks,
 * each method holds the calling thread until the response, or every retry, is done.
 */
package com.valvafen.orcatv.network;

import com.valvafen.orcatv.playback.AppSettings;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public final class HttpApiClient {

    /**
     * With the system property orcatv.backend set (for example http://127.0.0.1:8099), the scheme
     * and host of every backend address (the *.example hosts) are replaced by it; unset, addresses
     * stay as written.
     */
    static String backend(String url) {
        String base = System.getProperty("orcatv.backend");
        if (base == null || !url.matches("https?://[^/]*\\.example(/.*)?")) {
            return url;
        }
        return base + url.replaceFirst("https?://[^/]*", "");
    }

    /**
     * Shared by every JSON POST, including the token refresh; postWithBearer sends an empty body
     * with this type.
     */
    private static final MediaType jsonType = MediaType.parse("application/json; charset=utf-8");

    /**
     * Created on first use by whichever method runs first, then reused by all later calls on this
     * instance.
     */
    private OkHttpClient client;

    public final String postJson(String url, String payload) {
        RequestBody body = RequestBody.create(jsonType, payload);
        Request request = new Request.Builder().url(backend(url)).post(body).build();
        String bodyStr = null;
        if (this.client == null) {
            this.client = new OkHttpClient();
        }
        try {
            // An IOException from the call or the body read is printed and null is returned. A
            // non-JSON body makes handleAuthError return false, so such a body is returned as is.
            bodyStr = this.client.newCall(request).execute().body().string();
            if (this.handleAuthError(bodyStr)) {
                bodyStr = this.postJson(url, payload);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bodyStr;
    }

    public final String postWithBearer(String url, String token) {
        RequestBody body = RequestBody.create(jsonType, "");
        Request request = new Request.Builder().url(backend(url))
                .post(body)
                .addHeader("Authorization", "Bearer " + token)
                .addHeader("Accept", "application/json")
                .build();
        String bodyStr = null;
        if (this.client == null) {
            this.client = new OkHttpClient();
        }
        try {
            bodyStr = this.client.newCall(request).execute().body().string();
            if (this.handleAuthError(bodyStr)) {
                // The retry does not reuse the token argument; it reads the access token that
                // handleAuthError just saved.
                bodyStr = this.postWithBearer(url, AppSettings.getShowTitle());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bodyStr;
    }

    public final String postChannel(String url, String channelId, String channelName) {
        JSONObject json = new JSONObject();
        try {
            json.put("channel_id", channelId);
            json.put("channel_name", channelName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // If a put failed, the body holds whatever keys were added before the exception.
        RequestBody body = RequestBody.create(jsonType, json.toString());
        Request request = new Request.Builder().url(backend(url))
                .post(body)
                .addHeader("Accept", "application/json")
                .build();
        String bodyStr = null;
        if (this.client == null) {
            this.client = new OkHttpClient();
        }
        try {
            bodyStr = this.client.newCall(request).execute().body().string();
            if (this.handleAuthError(bodyStr)) {
                bodyStr = this.postChannel(url, channelId, channelName);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bodyStr;
    }

    public final boolean isReachable(String url) {
        Request request = new Request.Builder().url(backend(url)).build();
        if (this.client == null) {
            this.client = new OkHttpClient();
        }
        try {
            Response response = this.client.newCall(request).execute();
            // The body is read before the status check because handleAuthError needs its text.
            // Reachability then depends only on a 2xx status code.
            if (this.handleAuthError(response.body().string())) {
                return this.isReachable(url);
            }
            return response.isSuccessful();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public final String fetchText(String url) {
        Request request = new Request.Builder().url(backend(url)).build();
        if (this.client == null) {
            this.client = new OkHttpClient();
        }
        try {
            String responseBody = this.client.newCall(request).execute().body().string();
            if (this.handleAuthError(responseBody)) {
                return this.fetchText(url);
            }
            return responseBody;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public final String getWithBearer(String url, String token) {
        Request request = new Request.Builder().url(backend(url))
                .addHeader("Authorization", "Bearer " + token)
                .addHeader("Accept", "application/json")
                .build();
        if (this.client == null) {
            this.client = new OkHttpClient();
        }
        try {
            String responseBody = this.client.newCall(request).execute().body().string();
            if (this.handleAuthError(responseBody)) {
                responseBody = this.getWithBearer(url, AppSettings.getShowTitle());
            }
            return responseBody;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    // Refreshes the stored tokens when the server reports an unauthenticated request;
    // returns true when the original request should be retried.
    private boolean handleAuthError(String responseBody) {
        try {
            // Any body that is not a JSON object, including an empty one, throws here and counts
            // as no auth error.
            JSONObject json = new JSONObject(responseBody);
            if (json.has("error") && json.getString("error").equals("Unauthenticated.")) {
                JSONObject json2 = new JSONObject();
                // The refresh token is kept in the showUrl setting and the access token in
                // showTitle; the refresh reply overwrites both.
                json2.put("refresh_token", AppSettings.getShowUrl());
                RequestBody body = RequestBody.create(jsonType, json2.toString());
                Request request = new Request.Builder().url(backend("https://backend.example/api/v3.0/play/refreshToken"))
                        .post(body)
                        .addHeader("Accept", "application/json")
                        .build();
                if (this.client == null) {
                    this.client = new OkHttpClient();
                }
                String refreshResponse;
                try {
                    refreshResponse = this.client.newCall(request).execute().body().string();
                } catch (IOException e) {
                    e.printStackTrace();
                    // A network failure during the refresh skips the retry, so the caller gets the
                    // original Unauthenticated body.
                    return false;
                }
                JSONObject json3 = new JSONObject(refreshResponse);
                // Both tokens are read before either is stored, so if one is missing, getString
                // throws and the catch returns false with the settings unchanged.
                String accessToken = json3.getString("access_token");
                String refreshToken = json3.getString("refresh_token");
                AppSettings.setShowTitle(accessToken);
                AppSettings.setShowUrl(refreshToken);
                return true;
            }
            return false;
        } catch (JSONException e2) {
            e2.printStackTrace();
            return false;
        }
    }
}
