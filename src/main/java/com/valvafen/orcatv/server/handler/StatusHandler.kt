/*
 * Replies to a status request with a JSON object holding only
 * OrcaTvApplication.getCurrentScreen(), always with status 200.
 */
package com.valvafen.orcatv.server.handler

import com.valvafen.orcatv.presentation.OrcaTvApplication
import com.yanzhenjie.andserver.RequestHandler
import org.apache.http.HttpRequest
import org.apache.http.HttpResponse
import org.apache.http.entity.StringEntity
import org.apache.http.protocol.HttpContext
import org.json.JSONObject

class StatusHandler : RequestHandler {

    override fun handle(request: HttpRequest?, response: HttpResponse?, context: HttpContext?) {
        var entity: StringEntity? = null
        try {
            val json = JSONObject()
            json.put("currentScreen", OrcaTvApplication.getCurrentScreen())
            entity = StringEntity(json.toString(), "utf-8")
        } catch (e: Exception) {
            e.printStackTrace()
        }
        response?.setStatusCode(200)
        response?.addHeader("Content-Type", "application/json")
        response?.entity = entity
    }
}
