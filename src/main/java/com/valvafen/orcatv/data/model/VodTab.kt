package com.valvafen.orcatv.data.model

/**
 * One tab of a VodOption, with its route, page count and filters.
 */
data class VodTab(
    val name: String, val route: String, val nbPages: Int, val filters: List<VodFilter>
)
