package com.valvafen.orcatv.app.input

import com.valvafen.orcatv.data.api.Channel
import com.valvafen.orcatv.data.api.ChannelCatalog
import com.valvafen.orcatv.data.api.Section
import org.json.JSONArray
import org.json.JSONObject

/**
 * Serializes a section with its groups and items; nested sections are serialized recursively.
 */
fun toJson(section: Section): JSONObject {
    return JSONObject()
            .put("name", section.name)
            .put("id", section.id)
            .put("image", section.image)
            .put("groups", groupsToJson(section.allGroups))
}


private fun groupsToJson(allGroups: List<ChannelCatalog>): JSONArray {
    // index is the group's position in allGroups, written beside its own number as id.
    var index = 0
    val allGroupsJson = JSONArray()
    allGroups.forEach { group ->
        val g = JSONObject().put("index", index++)
                .put("id", group.number)
                .put("name", group.name)
                .put("image", group.image)
                .put("items", itemsToJson(group.allItems))
        allGroupsJson.put(g)
    }
    return allGroupsJson
}

private fun itemsToJson(allItems: List<Channel>): JSONArray {
    val allItemsJson = JSONArray()
    allItems.forEach { channel ->
        val c = if (channel is Section) {
            toJson(channel)
        } else {
            // Plain channels keep only id, name and image; favorite is not written here.
            JSONObject()
                    .put("id", channel.id)
                    .put("name", channel.name)
                    .put("image", channel.image)
        }
        allItemsJson.put(c)
    }
    return allItemsJson
}
