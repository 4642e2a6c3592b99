/*
 * Aggregates a screen's operations, list operations, grouped items and VodOption tabs; every list
 * defaults to empty, so only id and title must be given.
 */
package com.valvafen.orcatv.screen

import com.valvafen.orcatv.data.model.VodOption

data class Screen(val id: String, val title: String,
                  val operations: List<Operation> = emptyList(),
                  val listOperations: List<Operation> = emptyList(),
                  val groupItems: List<GroupOp> = emptyList(),
                  val groupTabs: List<VodOption> = emptyList(),
)
