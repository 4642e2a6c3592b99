/*
 * Handles remote-control HTTP requests by reading the "code" parameter and turning it into an
 * action in the running app. Some codes post command objects on OrcaTvApplication.bus for the
 * screens to act on. Others inject Android key events, either through Instrumentation or through
 * sendKey and KeyInjector. "vod_group" instead answers with a JSON list of one show's seasons
 * taken from AppSettings. Every request ends with status 200, including unknown or missing codes,
 * which do nothing.
 */
package com.valvafen.orcatv.server.handler

import android.app.Instrumentation
import android.os.SystemClock
import android.util.Log
import android.view.InputDevice
import android.view.KeyEvent
import com.esp.technology.orca.regular.R
import com.valvafen.orcatv.app.input.keys.KeyInjector
import com.valvafen.orcatv.app.util.ChannelSelectCommand
import com.valvafen.orcatv.app.util.ClickCommand
import com.valvafen.orcatv.app.util.EmptyScreenCommand
import com.valvafen.orcatv.app.util.SelectPositionCommand
import com.valvafen.orcatv.app.util.SelectLanguageCommand
import com.valvafen.orcatv.app.util.BackCommand
import com.valvafen.orcatv.playback.AppSettings
import com.valvafen.orcatv.presentation.OrcaTvApplication
import com.yanzhenjie.andserver.RequestHandler
import com.yanzhenjie.andserver.util.HttpRequestParser
import org.apache.http.HttpRequest
import org.apache.http.HttpResponse
import org.apache.http.entity.StringEntity
import org.apache.http.protocol.HttpContext
import org.json.JSONArray
import org.json.JSONObject

class RemoteKeyHandler : RequestHandler {

    /**
     * Android key codes for the remote's buttons; the d-pad and OK commands pass theirs to
     * sendKey.
     */
    private val okKeyCode = KeyEvent.KEYCODE_DPAD_CENTER
    private val enterKeyCode = KeyEvent.KEYCODE_ENTER
    private val menuKeyCode = KeyEvent.KEYCODE_MENU
    private val rightKeyCode = KeyEvent.KEYCODE_DPAD_RIGHT
    private val leftKeyCode = KeyEvent.KEYCODE_DPAD_LEFT
    private val keyQ = KeyEvent.KEYCODE_Q
    private val upKeyCode = KeyEvent.KEYCODE_DPAD_UP
    private val downKeyCode = KeyEvent.KEYCODE_DPAD_DOWN
    private val infoKeyCode = KeyEvent.KEYCODE_INFO
    private val keyS = KeyEvent.KEYCODE_S

    override fun handle(request: HttpRequest?, response: HttpResponse?, context: HttpContext?) {
        val map = HttpRequestParser.parse(request)
        // Numeric parameters go through Integer.parseInt, so a missing or non-numeric "group",
        // "channel" or "index" throws NumberFormatException out of handle before anything is
        // posted.
        when (map["code"]) {
            "retour" -> {
                Instrumentation().sendKeyDownUpSync(KeyEvent.KEYCODE_BACK)
            }
            "back" -> {
                OrcaTvApplication.bus.post(BackCommand())
                Instrumentation().sendKeyDownUpSync(KeyEvent.KEYCODE_BACK)
            }
            "main_tv" -> {
                OrcaTvApplication.bus.post(ClickCommand(R.id.btn_tv))
            }
            "main_vod" -> {
                OrcaTvApplication.bus.post(ClickCommand(R.id.btn_movies))
            }
            "main_config" -> {
                OrcaTvApplication.bus.post(ClickCommand(R.id.btn_config))
            }
            "bq" -> {
                OrcaTvApplication.bus.post(EmptyScreenCommand())
            }
            "tv_select" -> {
                OrcaTvApplication.bus.post(ChannelSelectCommand(Integer.parseInt(map["group"]), Integer.parseInt(map["channel"])))
            }
            "main_group" -> {
                OrcaTvApplication.bus.post(SelectPositionCommand(Integer.parseInt(map["index"])))
            }
            "left" -> {
                sendKey(leftKeyCode)
            }
            "right" -> {
                sendKey(rightKeyCode)
            }
            "up" -> {
                sendKey(upKeyCode)
            }
            "down" -> {
                sendKey(downKeyCode)
            }
            "ok" -> {
                sendKey(okKeyCode)
            }
            "volup" -> {
                Instrumentation().sendKeyDownUpSync(KeyEvent.KEYCODE_VOLUME_UP)
            }
            "voldown" -> {
                Instrumentation().sendKeyDownUpSync(KeyEvent.KEYCODE_VOLUME_DOWN)
            }
            "vod_group" -> {
                // The body is set here and status 200 is set again after the when, so both paths
                // end with the same status; if buildGroupsEntity returns null, the response keeps
                // the JSON header but has no body.
                val index = Integer.parseInt(map["index"])
                response?.setStatusCode(200)
                response?.addHeader("Content-Type", "application/json")
                response?.entity = buildGroupsEntity(index)
            }
            "lang" -> {
                OrcaTvApplication.bus.post(SelectLanguageCommand(Integer.parseInt(map["index"])))
            }
            "config" -> {
                OrcaTvApplication.bus.post(SelectPositionCommand(Integer.parseInt(map["index"])))
            }
        }
        response?.setStatusCode(200)
    }

    /**
     * Sends a full key press as two separate events, ACTION_DOWN then ACTION_UP, each stamped from
     * uptimeMillis with down time equal to event time. Repeat count, meta state, device id and
     * scan code are all 0, the flag is FLAG_FROM_SYSTEM and the source is the keyboard.
     */
    private fun sendKey(keyCode: Int) {
        var eventTime = SystemClock.uptimeMillis()
        Log.d("TAG", "onClick: ")
        KeyInjector().dispatchKey(KeyEvent(
                eventTime,
                eventTime,
                KeyEvent.ACTION_DOWN,
                keyCode,
                0,
                0,
                0,
                0,
                KeyEvent.FLAG_FROM_SYSTEM,
                InputDevice.SOURCE_KEYBOARD
        ))
        // The up event takes a fresh timestamp, so it is never earlier than the down event.
        eventTime = SystemClock.uptimeMillis()
        KeyInjector().dispatchKey(KeyEvent(
                eventTime,
                eventTime,
                KeyEvent.ACTION_UP,
                keyCode,
                0,
                0,
                0,
                0,
                KeyEvent.FLAG_FROM_SYSTEM,
                InputDevice.SOURCE_KEYBOARD
        ))
    }

    /**
     * Lists the seasons of the show at sectionIndex, giving each its position, number, name and
     * logo URL; for example, the second season gets "index" 1 and takes its "id" from its own
     * number. An out-of-range index, or any other exception, is caught and yields null.
     */
    private fun buildGroupsEntity(sectionIndex: Int): StringEntity? {
        var entity: StringEntity? = null
        try {
            val json = JSONArray()
            val section = AppSettings.getShows()[sectionIndex]
            for ((index, group) in section.seasons.withIndex()) {
                val subJson = JSONObject()
                subJson.put("index", index)
                subJson.put("id", group.number)
                subJson.put("name", group.name)
                subJson.put("image", group.logoUrl)
                json.put(subJson)
            }
            entity = StringEntity(json.toString(), "utf-8")
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return entity
    }
}
