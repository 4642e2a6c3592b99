/*
 * One movie category with id, image, name, search key and tabs.
 */
package com.valvafen.orcatv.data.model

data class VodOption(
    val id: Int,
    val image: String,
    val name: String,

    val search: VodKey,
    @JvmField val tabs: List<VodTab>
)
