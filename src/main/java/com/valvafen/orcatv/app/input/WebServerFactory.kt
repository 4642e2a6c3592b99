/*
 * Builds the AndServer instance behind the remote web interface on port 8880, with the app's "web"
 * asset folder as its site. The paths current, sync, key and init are each bound to their own
 * handler, and the caller's listener is attached before the builder creates the server object.
 */
package com.valvafen.orcatv.app.input

import android.content.res.AssetManager
import com.yanzhenjie.andserver.AndServer
import com.yanzhenjie.andserver.Server
import com.yanzhenjie.andserver.website.AssetsWebsite
import com.valvafen.orcatv.server.handler.RemoteKeyHandler
import com.valvafen.orcatv.server.handler.ScreensHandler
import com.valvafen.orcatv.server.handler.SectionsHandler
import com.valvafen.orcatv.server.handler.StatusHandler

object WebServerFactory {
    /**
     * Builds the embedded web server with its request handlers and the "web" asset site.
     */
    fun createServer(mAssetManager: AssetManager, listener: Server.Listener): Server {
        return AndServer.Build().port(8880)
                .timeout(15000)
                .registerHandler("current", StatusHandler())
                .registerHandler("sync", ScreensHandler())
                .registerHandler("key", RemoteKeyHandler())
                .registerHandler("init", SectionsHandler())
                .website(AssetsWebsite(mAssetManager, "web"))
                .listener(listener)
                .build()
                .createServer()
    }
}
