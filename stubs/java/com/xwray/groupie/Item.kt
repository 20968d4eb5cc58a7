// Stand-in for Groupie (not served here): one row, which names its layout and binds its view.
package com.xwray.groupie

abstract class Item<VH : ViewHolder> {
    abstract fun bind(viewHolder: VH, position: Int)

    abstract fun getLayout(): Int
}
