/*
 * Turns a Section into a JSONObject with name, id, image and a groups array, each group carrying
 * its position, number, name, image and items. Items that are themselves Sections go through
 * toJson again, so nested sections appear as full objects inside a group's items, while plain
 * channels get only id, name and image.
 */
package com.valvafen.orcatv.app.input

import com.valvafen.orcatv.data.api.Channel
import com.valvafen.orcatv.data.api.ChannelCatalog
import com.valvafen.orcatv.data.api.Section
import org.json.JSONArray
import org.json.JSONObject

/**
 * Serializes a section with its groups and items; nested sections are serialized recursively.
 */
object SectionJson {
fun toJson(section: Section): JSONObject {
    return JSONObject()
            .put("name", section.title)
            .put("id", section.id)
            .put("image", section.url)
            .put("groups", groupsToJson(section.seasons))
}


private fun groupsToJson(allGroups: List<ChannelCatalog>): JSONArray {
    // Counts groups from 0 in list order, independent of group.number.
    var index = 0
    val allGroupsJson = JSONArray()
    allGroups.forEach { group ->
        val groupJson = JSONObject().put("index", index++)
                .put("id", group.number)
                .put("name", group.name)
                .put("image", group.logoUrl)
                .put("items", itemsToJson(group.channels))
        allGroupsJson.put(groupJson)
    }
    return allGroupsJson
}

private fun itemsToJson(allItems: List<Channel>): JSONArray {
    val allItemsJson = JSONArray()
    allItems.forEach { channel ->
        val channelJson = if (channel is Section) {
            toJson(channel)
        } else {
            JSONObject()
                    .put("id", channel.id)
                    .put("name", channel.title)
                    .put("image", channel.logoUrl)
        }
        allItemsJson.put(channelJson)
    }
    return allItemsJson
}
}
