/*
 * Holds the JSON descriptions of the splash, main, live TV and movies screens, built from the
 * current show and the VOD categories in settings. The four screens are set up once, each with
 * fixed operations, and three of them also get mutable lists for their entries. reload() clears
 * and refills those lists in place, then serializes every screen into its read-only JSON property.
 * Until reload() first runs, each JSON property is an empty object.
 */
package com.valvafen.orcatv.app.input

import com.valvafen.orcatv.data.api.Channel
import com.valvafen.orcatv.data.model.VodOption
import com.valvafen.orcatv.playback.AppSettings
import com.valvafen.orcatv.screen.GroupOp
import com.valvafen.orcatv.screen.ItemOp
import com.valvafen.orcatv.screen.Operation
import com.valvafen.orcatv.screen.Screen
import com.valvafen.orcatv.screen.ScreenJsonWriter
import org.json.JSONObject

object MenuData {
    /**
     * Readable from outside but replaced only by reload(), so a caller holding an old object keeps
     * the previous content and should read the property again after a reload.
     */
    var mainJson: JSONObject = JSONObject()
        private set
    var splashJson: JSONObject = JSONObject()
        private set
    var tvJson: JSONObject = JSONObject()
        private set
    var vodJson: JSONObject = JSONObject()
        private set

    
    private val opBack = Operation("op_back", "Back")
    private val opTv = Operation( "op_tv", "Live Tv")
    private val opVod = Operation("op_vod", "Movies")
    private val opConfig = Operation("op_config", "Config")
    private val opLang = Operation("op_lang", "Config", index = listOf(0, 1))
    /**
     * Filled by reload() and passed to mainScreen below; reload() changes only the contents of
     * this list, never the list object.
     */
    private val mainMenuItems:MutableList<Operation>  = ArrayList()
    private var tvGroups:MutableList<GroupOp>  = ArrayList()

    private val vodItems: MutableList<Operation> = ArrayList()
    private val vodSections = mutableListOf<VodOption>()
    
    private val opSettings =  Operation("op_settings", "Settings")
    private val opFavorite =  Operation("op_favorite", "Favorite")
    private val opInfo =  Operation("op_info", "Information")

    /**
     * Screens are built once at initialization; reload() only clears and refills the entry lists
     * handed in here and never assigns new list objects to them.
     */
    private val splashScreen = Screen("sc_splash", "Splash screen", listOf(opBack))
    private val mainScreen = Screen("sc_main", "Main Menu", listOf(opBack, opTv, opVod, opConfig, opLang), mainMenuItems)
    private val tvScreen = Screen("sc_tv", "Live TV", listOf(opBack, opSettings,  opFavorite, opInfo), groupItems = tvGroups)
    private val vodScreen = Screen("sc_vod_1", "Movies", listOf( opBack ), vodItems, groupTabs = vodSections)



    /**
     * Rebuilds the menu entries from the current show and the VOD categories,
     * then regenerates the JSON of every screen.
     */
    fun reload() {
        // Clearing first stops entries from an earlier reload from piling up; a null show or null
        // seasons leaves both lists empty.
        mainMenuItems.clear()
        tvGroups.clear()
        
        val currentShow = AppSettings.getCurrentShow()
        currentShow?.seasons?.let {
            for ((index, group) in it.withIndex()) {
            // Ids come from the season's position: a show with three seasons gives id_0, id_1 and
            // id_2, and the matching TV group sits at the same position in tvGroups.
            mainMenuItems.add(Operation("id_$index", group.name, group.logoUrl))
            tvGroups.add(GroupOp(group.number, group.name, group.logoUrl, listItems =  group.channels.toListItems()))
        } }

        vodItems.clear()
        vodSections.clear()
        // VOD ids also start at id_0, so they can repeat ids used by the main menu; the VodOption
        // id is the same index as a number.
        for ((index, cat) in AppSettings.getCategories().withIndex()) {
            vodItems.add(Operation("id_$index", cat.name, cat.image))
            vodSections.add(VodOption(index, cat.image, cat.name, cat.search, cat.tabs ))
        }
        
        // Serialization runs only after every list is refilled, so each JSON reflects this reload;
        // the splash screen has no dynamic entries.
        mainJson = ScreenJsonWriter.toJson(mainScreen)
        splashJson = ScreenJsonWriter.toJson(splashScreen)
        tvJson = ScreenJsonWriter.toJson(tvScreen)
        vodJson = ScreenJsonWriter.toJson(vodScreen)
    }


    /**
     * Maps each channel in order to an ItemOp with its id, watched flag, title and logo; an empty
     * list gives an empty list.
     */
    private fun List<Channel>.toListItems(): List<ItemOp> {
        val items = ArrayList<ItemOp>()
        for (item in this) {
            items.add(ItemOp(item.id, item.isWatched, item.title, item.logoUrl))
        }
        return items
    }
}
