/*
 * Returns fixed VOD endpoint addresses; buildInfoUrl inserts type into the path and movieId into
 * the query as given.
 */
package com.valvafen.orcatv.network;

public final class VodUrls {

    public static String getBaseUrl() {
        return "https://backend.example/api/v3.0/play/vod";
    }

    public static String buildInfoUrl(String type, String movieId) {
        return "https://backend.example/api/v3.0/play/vod/" + type + "/info?id=" + movieId;
    }
}
