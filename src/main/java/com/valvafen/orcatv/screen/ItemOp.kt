/*
 * One entry inside a GroupOp; ScreenJsonWriter writes fav as "favorite".
 */
package com.valvafen.orcatv.screen

data class ItemOp(val id: Int, val fav: Boolean, val title: String, val image: String)
