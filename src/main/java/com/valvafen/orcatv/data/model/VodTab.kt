/*
 * A movies tab with name, route, page count and filters, as plain Java fields.
 */
package com.valvafen.orcatv.data.model

data class VodTab(
    @JvmField val name: String, @JvmField val route: String, @JvmField val nbPages: Int, @JvmField val filters: List<VodFilter>
)
