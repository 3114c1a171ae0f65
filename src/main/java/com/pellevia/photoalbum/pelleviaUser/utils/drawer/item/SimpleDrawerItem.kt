/*
 * Shows one drawer menu row with an icon and a title, colored by the selected or unselected pair
 * depending on the selection state that DrawerItem reports. Colors are set beforehand through
 * chainable setters and stay 0 if never set. onCreateViewHolder inflates item_option into a
 * DrawerOptionHolder that caches the two views. onBindViewHolder fills those views on every bind
 * and reads the language preference each time.
 */
package com.pellevia.photoalbum.pelleviaUser.utils.drawer.item

import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.pellevia.photoalbum.pelleviaUser.R
import com.pellevia.photoalbum.pelleviaUser.constants.PrefKeys
import com.pellevia.photoalbum.pelleviaUser.utils.PrefsHelper
import com.pellevia.photoalbum.pelleviaUser.utils.slidingNavigationRoot.menu.DrawerAdapter
import com.pellevia.photoalbum.pelleviaUser.utils.slidingNavigationRoot.menu.DrawerItem
import com.pellevia.photoalbum.pelleviaUser.view.activity.MainActivity

class SimpleDrawerItem(private val context: MainActivity, private val icon: Drawable, private val title: String) : DrawerItem<SimpleDrawerItem.DrawerOptionHolder>() {

    /**
     * All four colors start at 0 and are applied as they are, so an unset color passes 0 (fully
     * transparent ARGB) to setTextColor or setColorFilter.
     */
    private var selectedIconColor: Int = 0
    private var selectedTextColor: Int = 0
    private var unselectedIconColor: Int = 0
    private var unselectedTextColor: Int = 0
    /**
     * Refreshed on every bind and never read anywhere else.
     */
    private var language: String? =null

    class DrawerOptionHolder(itemView: View) : DrawerAdapter.ViewHolder(itemView) {

        val icon: ImageView = itemView.findViewById<View>(R.id.icon) as ImageView
        val title: TextView = itemView.findViewById<View>(R.id.title) as TextView
    }

    /**
     * Each setter returns this so calls can chain, e.g.
     * item.setSelectedIconColor(a).setSelectedTextColor(b).
     */
    fun setSelectedIconColor(color: Int): SimpleDrawerItem {
        this.selectedIconColor = color
        return this
    }

    fun setSelectedTextColor(color: Int): SimpleDrawerItem {
        this.selectedTextColor = color
        return this
    }

    fun setUnselectedIconColor(color: Int): SimpleDrawerItem {
        this.unselectedIconColor = color
        return this
    }

    fun setUnselectedTextColor(color: Int): SimpleDrawerItem {
        this.unselectedTextColor = color
        return this
    }

    /**
     * setIconColor and setTextColor change only the unselected colors; the selected pair needs its
     * own setters.
     */
    fun setIconColor(color: Int): SimpleDrawerItem = setUnselectedIconColor(color)

    fun setTextColor(color: Int): SimpleDrawerItem = setUnselectedTextColor(color)

    override fun onCreateViewHolder(parent: ViewGroup): DrawerOptionHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_option, parent, false)
        return SimpleDrawerItem.DrawerOptionHolder(view)
    }

    override fun onBindViewHolder(holder: SimpleDrawerItem.DrawerOptionHolder) {
        language = PrefsHelper.getString(context, PrefKeys.instance.language, "en")
        // Only "ta" changes the title size, in raw pixels from the dimension; every other language
        // keeps the size from the layout.
        if(language == "ta") holder.title.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimension(R.dimen.side_drawer_text_size))
        holder.title.text = title
        holder.icon.setImageDrawable(icon)

        // isSelected() comes from DrawerItem; !! throws if it returns null.
        holder.title.setTextColor(if (isSelected()!!) selectedTextColor else unselectedTextColor)
        holder.icon.setColorFilter(if (isSelected()!!) selectedIconColor else unselectedIconColor)
    }
}
