/*
 * Converts a Screen into an org.json JSONObject by walking its nested lists with one private
 * helper per level. toJson is the only public entry point, and the object keeps no state between
 * calls. Each helper builds a fresh JSONArray and appends one JSONObject per element in list
 * order, so an empty list becomes an empty array rather than a missing key. Several fields are
 * renamed on the way out: groupItems becomes "itemOperations" and groupTabs becomes "vodTabs".
 */
package com.valvafen.orcatv.screen

import com.valvafen.orcatv.data.model.VodFilter
import com.valvafen.orcatv.data.model.VodKey
import com.valvafen.orcatv.data.model.VodOption
import com.valvafen.orcatv.data.model.VodTab

import org.json.JSONArray
import org.json.JSONObject

object ScreenJsonWriter {
    /**
     * JSONObject.put returns the same object, so this chain fills a single object and returns it
     * as the result.
     */
    fun toJson(screen: Screen) = JSONObject()
        .put("id", screen.id)
        .put("title", screen.title)
        .put("operations", operationsToJson(screen.operations))
        .put("listOperations", operationsToJson(screen.listOperations))
        .put("itemOperations", groupItemsToJson(screen.groupItems))
        .put("vodTabs", groupTabsToJson(screen.groupTabs))

    /**
     * VodOption.name is written as "title", and only search.key is kept from the search object.
     */
    private fun groupTabsToJson(list: List<VodOption>): JSONArray {
        val array = JSONArray()
        for (row in list) {
            val tab = JSONObject()
                .put("id", row.id)
                .put("title", row.name)
                .put("image", row.image)
                .put("search", row.search.key)
                .put("tabs", tabsToJson(row.tabs))
            array.put(tab)
        }
        return array
    }

    /**
     * Each VodTab keeps its name, route, page count and filters; the filters nest two levels
     * deeper through filtersToJson and then keysToJson.
     */
    private fun tabsToJson(list: List<VodTab>): JSONArray {
        val array = JSONArray()
        for (row in list) {
            val tab = JSONObject()
                .put("name", row.name)
                .put("route", row.route)
                .put("nbPages", row.nbPages)
                .put("filters", filtersToJson(row.filters))
            array.put(tab)
        }
        return array
    }


    private fun filtersToJson(list: List<VodFilter>): JSONArray {
        val array = JSONArray()
        for (row in list) {
            val json = JSONObject()
                .put("name", row.name)
                .put("keys", keysToJson(row.keys))
            array.put(json)
        }
        return array
    }

    /**
     * Only the name of each VodKey reaches the output.
     */
    private fun keysToJson(list: List<VodKey>): JSONArray {
        val array = JSONArray()
        for (row in list) {
            val json = JSONObject()
                .put("name", row.name)
            array.put(json)
        }
        return array
    }

    /**
     * Each element is put as it is, so an index of [2, 5] becomes the JSON array [2,5].
     */
    private fun <T> List<T>.toJsonArray(): JSONArray {
        val array = JSONArray()
        forEach {
            array.put(it)
        }
        return array
    }

    /**
     * index goes through toJsonArray, so an Operation left with the default empty index still gets
     * "index": [].
     */
    private fun operationsToJson(list: List<Operation>): JSONArray {
        val array = JSONArray()
        for (row in list) {
            val json = JSONObject()
                .put("id", row.id)
                .put("title", row.title)
                .put("image", row.image)
                .put("index", row.index.toJsonArray())
            array.put(json)
        }
        return array
    }

    /**
     * Each GroupOp becomes one object whose listItems appear under the key "channels".
     */
    private fun groupItemsToJson(list: List<GroupOp>): JSONArray {
        val array = JSONArray()
        for (row in list) {
            val json = JSONObject()
                .put("id", row.id)
                .put("title", row.title)
                .put("image", row.image)
                .put("channels", channelsToJson(row.listItems))
            array.put(json)
        }
        return array
    }

    /**
     * The ItemOp field fav is written under the key "favorite"; the other keys keep their property
     * names.
     */
    private fun channelsToJson(list: List<ItemOp>): JSONArray {
        val array = JSONArray()
        for (row in list) {
            val json = JSONObject()
                .put("id", row.id)
                .put("title", row.title)
                .put("image", row.image)
                .put("favorite", row.fav)
            array.put(json)
        }
        return array
    }
}
