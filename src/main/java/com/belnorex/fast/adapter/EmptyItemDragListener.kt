/*
 * Implements the library's item drag callbacks with empty bodies, so drag start, move and end
 * events are accepted but trigger no further work.
 */
package com.belnorex.fast.adapter

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.listener.OnItemDragListener

class EmptyItemDragListener: OnItemDragListener {
    override fun onItemDragMoving(
        source: RecyclerView.ViewHolder?,
        from: Int,
        target: RecyclerView.ViewHolder?,
        to: Int
    ) {
    }

    override fun onItemDragEnd(viewHolder: RecyclerView.ViewHolder?, pos: Int) {
    }

    override fun onItemDragStart(viewHolder: RecyclerView.ViewHolder?, pos: Int) {
    }

}
