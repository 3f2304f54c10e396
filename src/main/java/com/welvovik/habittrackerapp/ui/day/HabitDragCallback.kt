/*
 * Lets a RecyclerView reorder items by dragging up or down after a long press, and passes each
 * step to the ItemMoveListener as from and to adapter positions. User swiping is turned off, so
 * onSwiped is left empty.
 */
package com.welvovik.habittrackerapp.ui.day

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

class HabitDragCallback(
        adapter: ItemMoveListener,
        dragEnabled: Boolean
) : ItemTouchHelper.Callback() {
    private val moveListener = adapter
    private var dragEnabled = dragEnabled

    override fun getMovementFlags(
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder
    ): Int {
        return makeMovementFlags(ItemTouchHelper.UP or ItemTouchHelper.DOWN, ItemTouchHelper.START or ItemTouchHelper.END)
    }

    override fun isLongPressDragEnabled(): Boolean {
        return dragEnabled
    }

    override fun onMove(
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder,
            target: RecyclerView.ViewHolder
    ): Boolean {
        // Notify the adapter of the move
        moveListener.onItemMoved(viewHolder.adapterPosition, target.adapterPosition)
        // Returning true tells ItemTouchHelper the move was applied, so the drag goes on from the
        // target's position.
        return true
    }

    override fun isItemViewSwipeEnabled(): Boolean = false

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        // Noop
    }

}
