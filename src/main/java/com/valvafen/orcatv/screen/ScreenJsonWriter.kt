package com.valvafen.orcatv.screen

import com.valvafen.orcatv.data.model.VodFilter
import com.valvafen.orcatv.data.model.VodKey
import com.valvafen.orcatv.data.model.VodOption
import com.valvafen.orcatv.data.model.VodTab

import org.json.JSONArray
import org.json.JSONObject

object ScreenJsonWriter {
    /**
     * Every list becomes an array even when empty, so all six keys are always present and readers
     * need no missing-key checks.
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
        val a = JSONArray()
        for (row in list) {
            val tab = JSONObject()
                .put("id", row.id)
                .put("title", row.name)
                .put("image", row.image)
                .put("search", row.search.key)
                .put("tabs", tabsToJson(row.tabs))
            a.put(tab)
        }
        return a
    }

    private fun tabsToJson(list: List<VodTab>): JSONArray {
        val a = JSONArray()
        for (row in list) {
            val tab = JSONObject()
                .put("name", row.name)
                .put("route", row.route)
                .put("nbPages", row.nbPages)
                .put("filters", filtersToJson(row.filters))
            a.put(tab)
        }
        return a
    }


    private fun filtersToJson(list: List<VodFilter>): JSONArray {
        val a = JSONArray()
        for (row in list) {
            val o = JSONObject()
                .put("name", row.name)
                .put("keys", keysToJson(row.keys))
            a.put(o)
        }
        return a
    }

    /**
     * Only each key's name is written; any other VodKey data is dropped from the output.
     */
    private fun keysToJson(list: List<VodKey>): JSONArray {
        val a = JSONArray()
        for (row in list) {
            val o = JSONObject()
                .put("name", row.name)
            a.put(o)
        }
        return a
    }

    /**
     * Elements are put as they are, so Int indices stay JSON numbers in their list order.
     */
    private fun <T> List<T>.toJsonArray(): JSONArray {
        val a = JSONArray()
        forEach {
            a.put(it)
        }
        return a
    }

    private fun operationsToJson(list: List<Operation>): JSONArray {
        val a = JSONArray()
        for (row in list) {
            val o = JSONObject()
                .put("id", row.id)
                .put("title", row.title)
                .put("image", row.image)
                .put("index", row.index.toJsonArray())
            a.put(o)
        }
        return a
    }

    private fun groupItemsToJson(list: List<GroupOp>): JSONArray {
        val a = JSONArray()
        for (row in list) {
            val o = JSONObject()
                .put("id", row.id)
                .put("title", row.title)
                .put("image", row.image)
                .put("channels", channelsToJson(row.listItems))
            a.put(o)
        }
        return a
    }

    /**
     * These arrays appear under "channels" in each group, and fav becomes "favorite".
     */
    private fun channelsToJson(list: List<ItemOp>): JSONArray {
        val a = JSONArray()
        for (row in list) {
            val o = JSONObject()
                .put("id", row.id)
                .put("title", row.title)
                .put("image", row.image)
                .put("favorite", row.fav)
            a.put(o)
        }
        return a
    }
}
