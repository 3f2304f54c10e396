/*
 * Read-only item id, name, count and limit, compared by reference.
 */
package com.welvovik.habittrackerapp.ui.edit2

class NamedItemUiModel(
    val id: String,
    val name: String,
    val count: Int,
    val limit: Int
) {
}
