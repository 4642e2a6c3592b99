/*
 * Fetches the VOD catalogue options from the base VOD URL and turns the JSON reply into a list of
 * VodOption objects. The only extra parameter sent is the value stored under "tkn". onResponse
 * walks the "data" array, and for each language descends through parseTabs, parseFilters and
 * parseKeys down to VodKey pairs; parseKey also reads the single "language_search" object. The
 * finished list is stored under "VOD_OPTIONS" before succeed() is called, so that key only ever
 * receives a fully parsed list. A reply whose "result" is not 1 ends in fail(), while any parsing
 * error ends in retry().
 */
package com.valvafen.orcatv.login.task

import com.valvafen.workflow.core.Hub
import com.valvafen.orcatv.data.model.VodFilter
import com.valvafen.orcatv.data.model.VodKey
import com.valvafen.orcatv.data.model.VodOption
import com.valvafen.orcatv.data.model.VodTab
import com.valvafen.orcatv.task.broadcast.IndexedBroadcastTask
import com.valvafen.orcatv.network.VodUrls
import org.json.JSONArray
import org.json.JSONObject

class VodOptionsLoader(hub: Hub) : IndexedBroadcastTask(hub) {

    override fun getUrl(): String {
        return VodUrls.getBaseUrl()
    }

    override fun getParams(): String {
        return ""
    }

    override fun getExtraParams(): String {
        // The cast requires a non-null String to be stored under "tkn"; any other value throws
        // here.
        return get("tkn") as String
    }

    override fun onResponse(result: String) {
        try {
            val json = JSONObject(result)
            // A "result" other than 1 ends the task through fail() without retrying, but a missing
            // "result" key throws and takes the retry path instead.
            if (json.getInt("result") != 1) {
                fail()
                return
            }
            val list = ArrayList<VodOption>()
            val data = json.getJSONArray("data")
            // For an empty array the range 0..-1 has no elements, so the list stays empty; a
            // single missing or mistyped field in any item throws and discards the whole list.
            for (i in 0..data.length() - 1) {
                val item = data.getJSONObject(i)
                val id = item.getInt("language_id")
                val img = item.getString("language_image")
                val name = item.getString("language_name")
                val search = parseKey(item.getJSONObject("language_search"))
                val tabs = parseTabs(item.getJSONArray("language_data"))
                list.add(VodOption(id, img, name, search, tabs))
            }

            put("VOD_OPTIONS", list)
            hub.log(list.toString())
            succeed()
        } catch (e: Exception) {
            if (hub.isDebug())
                e.printStackTrace()
            retry()
        }
    }

    private fun parseTabs(array: JSONArray): List<VodTab> {
        val list = ArrayList<VodTab>()
        for (i in 0..array.length() - 1) {
            val item = array.getJSONObject(i)
            hub.log("tab: " + item.getString("tab_name"))
            hub.log("tab: " + item.getString("tab_route"))
            val name = item.getString("tab_name")
            val route = item.getString("tab_route")
            val pages = item.getInt("tab_nb_pages")
            val filters = item.getJSONArray("tab_filter")
            list.add(VodTab(name, route, pages, parseFilters(filters)))
        }
        return list
    }

    private fun parseFilters(array: JSONArray): List<VodFilter> {
        val list = ArrayList<VodFilter>()
        for (i in 0..array.length() - 1) {
            val item = array.getJSONObject(i)
            val param = item.getString("param")
            val name = item.getString("name")
            val keys = item.getJSONArray("keys")
            list.add(VodFilter(name, param, parseKeys(keys)))
        }
        return list
    }

    private fun parseKeys(array: JSONArray): List<VodKey> {
        val list = ArrayList<VodKey>()
        for (i in 0..array.length() - 1) {
            val item = array.getJSONObject(i)
            list.add(parseKey(item))
        }
        return list
    }

    private fun parseKey(json: JSONObject): VodKey {
        hub.log("  key: " + json.getString("key"))
        val key = json.getString("key")
        val name = json.getString("name")
        return VodKey(key, name)
    }

    override fun getAction(): String {
        return "Updating Movie List"
    }
}
