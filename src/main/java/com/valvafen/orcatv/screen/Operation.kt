/*
 * Named operation whose image and index list both default to empty.
 */
package com.valvafen.orcatv.screen

data class Operation(val id: String, val title: String, val image: String = "", val index: List<Int> = emptyList())
