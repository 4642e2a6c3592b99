/*
 * Registers the caller's "ip" parameter as a remote through AppSettings. It then replies with a
 * JSON object that describes the current show under "tv" and every show under "vod_0", "vod_1" and
 * so on, each built by SectionJson.toJson.
 */
package com.valvafen.orcatv.server.handler

import com.valvafen.orcatv.app.input.SectionJson
import com.valvafen.orcatv.playback.AppSettings
import com.yanzhenjie.andserver.RequestHandler
import com.yanzhenjie.andserver.util.HttpRequestParser
import org.apache.http.HttpRequest
import org.apache.http.HttpResponse
import org.apache.http.entity.StringEntity
import org.apache.http.protocol.HttpContext
import org.json.JSONObject

class SectionsHandler : RequestHandler {
    override fun handle(request: HttpRequest?, response: HttpResponse?, context: HttpContext?) {
        val map = HttpRequestParser.parse(request)
        val ipText = map["ip"]
        // The ip is recorded before the body is built and is passed exactly as read from the map,
        // which is null when the parameter is absent.
        AppSettings.INSTANCE.addRemote(ipText)

        var entity: StringEntity? = null
        try {
            val json = JSONObject()
            json.put("tv", SectionJson.toJson(AppSettings.getCurrentShow()))
            // orEmpty turns a null show list into no entries, which leaves only "tv"; with two
            // shows the keys are "vod_0" and "vod_1".
            for ((index, section) in AppSettings.getShows().orEmpty().withIndex()) {
                json.put("vod_$index", SectionJson.toJson(section))
            }
            entity = StringEntity(json.toString(), "utf-8")
        } catch (e: Exception) {
            e.printStackTrace()
        }
        response?.setStatusCode(200)
        response?.addHeader("Content-Type", "application/json")
        response?.entity = entity
    }
}
