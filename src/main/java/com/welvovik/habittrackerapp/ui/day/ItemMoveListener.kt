/*
 * Receives a dragged item's move from one adapter position to another.
 */
package com.welvovik.habittrackerapp.ui.day

interface ItemMoveListener {

    fun onItemMoved(fromPosition: Int, toPosition: Int)

}
