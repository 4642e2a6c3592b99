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
        return get("tkn") as String
    }

    override fun onResponse(result: String) {
        try {
            val j = JSONObject(result)
            if (j.getInt("result") != 1) {
                fail()
                return
            }
            val list = ArrayList<VodOption>()
            val data = j.getJSONArray("data")
            for (i in 0..data.length() - 1) {
                val jn = data.getJSONObject(i)
                val id = jn.getInt("language_id")
                val img = jn.getString("language_image")
                val name = jn.getString("language_name")
                val search = parseKey(jn.getJSONObject("language_search"))
                val tabs = parseTabs(jn.getJSONArray("language_data"))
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

    private fun parseTabs(ar: JSONArray): List<VodTab> {
        val list = ArrayList<VodTab>()
        for (i in 0..ar.length() - 1) {
            val jn = ar.getJSONObject(i)
            hub.log("tab: " + jn.getString("tab_name"))
            hub.log("tab: " + jn.getString("tab_route"))
            val name = jn.getString("tab_name")
            val route = jn.getString("tab_route")
            val pages = jn.getInt("tab_nb_pages")
            val filters = jn.getJSONArray("tab_filter")
            list.add(VodTab(name, route, pages, parseFilters(filters)))
        }
        return list
    }

    private fun parseFilters(ar: JSONArray): List<VodFilter> {
        val list = ArrayList<VodFilter>()
        for (i in 0..ar.length() - 1) {
            val jn = ar.getJSONObject(i)
            val param = jn.getString("param")
            val name = jn.getString("name")
            val keys = jn.getJSONArray("keys")
            list.add(VodFilter(name, param, parseKeys(keys)))
        }
        return list
    }

    private fun parseKeys(ar: JSONArray): List<VodKey> {
        val list = ArrayList<VodKey>()
        for (i in 0..ar.length() - 1) {
            val jn = ar.getJSONObject(i)
            list.add(parseKey(jn))
        }
        return list
    }

    private fun parseKey(jn: JSONObject): VodKey {
        hub.log("  key: " + jn.getString("key"))
        val key = jn.getString("key")
        val name = jn.getString("name")
        return VodKey(key, name)
    }

    override fun getAction(): String {
        return "Updating Movie List"
    }
}
