/*
 * A named filter with the request parameter it sets and its selectable keys.
 */
package com.valvafen.orcatv.data.model

data class VodFilter(
    val name: String,
    val param: String,
    val keys: List<VodKey>
)
