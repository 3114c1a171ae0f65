/*
 * Drives the drawer menu's RecyclerView from a list of DrawerItem rows and keeps one checked row.
 * The init block gives each item class a view type, plus one item of that class that creates the
 * holders for every row of the class. Each holder keeps a reference to the adapter so that its tap
 * can call selectItem, which updates the checked flags, redraws the changed rows and then calls
 * the listener.
 */
package com.pellevia.photoalbum.pelleviaUser.utils.slidingNavigationRoot.menu

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * Drawer menu list. Each item class gets its own view type; tapping a selectable row checks it,
 * unchecks the others and tells the DrawerClickListener the position.
 */
class DrawerAdapter(items: List<DrawerItem<*>>) : RecyclerView.Adapter<DrawerAdapter.ViewHolder>() {

    interface DrawerClickListener {
        fun onItemSelected(position: Int)
    }

    open class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        internal var adapter: DrawerAdapter? = null

        init {
            itemView.setOnClickListener(this)
        }

        override fun onClick(v: View) {
            // The position is NO_POSITION while the row is being removed, and such taps do
            // nothing.
            val position = adapterPosition
            if (position != RecyclerView.NO_POSITION) adapter?.selectItem(position)
        }
    }

    /**
     * The cast lets each item bind the base ViewHolder; it holds because the holders of a view
     * type are created by an item of the same class.
     */
    @Suppress("UNCHECKED_CAST")
    private val items: List<DrawerItem<ViewHolder>> = items as List<DrawerItem<ViewHolder>>
    private val viewTypes = LinkedHashMap<Class<*>, Int>()
    private val holderFactories = HashMap<Int, DrawerItem<ViewHolder>>()
    private var listener: DrawerClickListener? = null

    init {
        for (item in this.items) {
            // Types follow the order in which classes first appear: classes A, B, A get types 0,
            // 1, 0, and the first A builds the holders for both A rows, so onCreateViewHolder must
            // not depend on one item's own data.
            val type = viewTypes.getOrPut(item.javaClass) { viewTypes.size }
            holderFactories.getOrPut(type) { item }
        }
    }

    override fun getItemViewType(position: Int): Int = viewTypes[items[position].javaClass]!!

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val holder = holderFactories[viewType]!!.onCreateViewHolder(parent)
        holder.adapter = this
        return holder
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        items[position].onBindViewHolder(holder)
    }

    fun setDrawerClickListener(listener: DrawerClickListener) {
        this.listener = listener
    }

    fun setListener(listener: DrawerClickListener) = setDrawerClickListener(listener)

    /**
     * Checks the row at the position (if it can be selected), unchecks the others and reports it.
     */
    fun selectItem(position: Int) {
        val selected = items[position]
        // A row that cannot be selected returns before anything changes, and the listener is not
        // called. Tapping the row that is already checked still redraws it and calls the listener
        // again.
        if (!selected.isSelectable()) return
        items.forEachIndexed { index, item ->
            if (item.isSelected() && index != position) {
                item.setChecked(false)
                notifyItemChanged(index)
            }
        }
        selected.setChecked(true)
        notifyItemChanged(position)
        listener?.onItemSelected(position)
    }

    fun setSelected(position: Int) = selectItem(position)

    fun setCurrentPage(position: Int) = selectItem(position)
}
