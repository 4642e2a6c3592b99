/*
 * Holds a titled, imaged group together with its ItemOp entries.
 */
package com.valvafen.orcatv.screen

data class GroupOp(val id: Int, val title: String, val image: String, val listItems: List<ItemOp>)
