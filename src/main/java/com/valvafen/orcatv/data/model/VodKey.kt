/*
 * A key value paired with its display name, used by filters and category search.
 */
package com.valvafen.orcatv.data.model

data class VodKey(
    val key: String,
    val name: String
)
