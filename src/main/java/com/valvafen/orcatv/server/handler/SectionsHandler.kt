package com.valvafen.orcatv.server.handler

import com.http.server.RequestHandler
import com.http.server.util.RequestParser
import com.valvafen.orcatv.app.input.SectionJson
import com.valvafen.orcatv.playback.AppSettings
import org.apache.http.HttpRequest
import org.apache.http.HttpResponse
import org.apache.http.entity.StringEntity
import org.json.JSONObject

class SectionsHandler : RequestHandler {
    override fun handle(request: HttpRequest?, response: HttpResponse?) {
        val map = RequestParser.parse(request)
        val ipText = map["ip"]
        AppSettings.INSTANCE.addRemote(ipText)

        var entity: StringEntity? = null
        try {
            val json = JSONObject()
            json.put("tv", SectionJson.toJson(AppSettings.getCurrentShow()))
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
