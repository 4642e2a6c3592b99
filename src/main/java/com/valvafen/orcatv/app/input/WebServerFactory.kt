package com.valvafen.orcatv.app.input

import android.content.res.AssetManager
import com.a.a.b_2
import com.a.a.h
import com.a.a.i
import com.valvafen.orcatv.server.handler.RemoteKeyHandler
import com.valvafen.orcatv.server.handler.ScreensHandler
import com.valvafen.orcatv.server.handler.SectionsHandler
import com.valvafen.orcatv.server.handler.StatusHandler

object WebServerFactory {
    /**
     * Builds the embedded web server with its request handlers and the "web" asset site.
     */
    fun createServer(mAssetManager: AssetManager, listener: i): h {
        // Registers handlers under current, sync, key and init, then the "web" asset site, then
        // the listener.
        return b_2().a()
                .b()
                .a("current", StatusHandler())
                .a("sync", ScreensHandler())
                .a("key", RemoteKeyHandler())
                .a("init", SectionsHandler())
                .a(com.a.a.c.a_2(mAssetManager, "web"))
                .a(listener)
                .c()
                .a()
    }
}
