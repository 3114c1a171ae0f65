/*
 * Collects options through chained setters and applies them once in inject(), which rebuilds the
 * activity's view tree around a SlidingRootNav. The activity's content view must already be set,
 * because inject takes the first child of android.R.id.content. A menu layout must also be set,
 * because inject inflates it. By default the menu starts closed and the content stays clickable
 * while the menu is open.
 */
package com.pellevia.photoalbum.pelleviaUser.utils.slidingNavigationRoot.rootNav

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.appcompat.graphics.drawable.DrawerArrowDrawable
import androidx.appcompat.widget.Toolbar

/**
 * Puts a sliding menu under the activity's content view: inject() moves the content into a
 * SlidingRootNav, inflates the menu layout beneath it and makes the toolbar's navigation icon
 * open and close the menu.
 */
class SlidingRootNavBuilder(private val activity: Activity) {

    private var toolbar: Toolbar? = null
    private var menuOpened = false
    private var contentClickableWhenMenuOpened = true
    private var savedState: Bundle? = null
    @LayoutRes
    private var menuLayout = 0

    fun withToolbarMenuToggle(toolbar: Toolbar?): SlidingRootNavBuilder {
        this.toolbar = toolbar
        return this
    }

    fun withMenuOpened(opened: Boolean): SlidingRootNavBuilder {
        this.menuOpened = opened
        return this
    }

    fun withContentClickableWhenMenuOpened(clickable: Boolean): SlidingRootNavBuilder {
        this.contentClickableWhenMenuOpened = clickable
        return this
    }

    /**
     * The state the activity is restored from; the menu starts opened only on a fresh start.
     */
    fun withSavedState(state: Bundle?): SlidingRootNavBuilder {
        this.savedState = state
        return this
    }

    fun withMenuLayout(@LayoutRes layout: Int): SlidingRootNavBuilder {
        this.menuLayout = layout
        return this
    }

    fun inject(): SlidingRootNav {
        val contentParent = activity.findViewById<ViewGroup>(android.R.id.content)!!
        val content = contentParent.getChildAt(0)
        contentParent.removeView(content)
        val root = SlidingRootNav(activity, contentClickableWhenMenuOpened)
        val menu = LayoutInflater.from(activity).inflate(menuLayout, root, false)
        val matchParent = ViewGroup.LayoutParams.MATCH_PARENT
        root.addView(menu, ViewGroup.LayoutParams(matchParent, matchParent))
        // The content is added after the menu, so it draws above the menu and covers it while the
        // menu is closed.
        root.addView(content, ViewGroup.LayoutParams(matchParent, matchParent))
        root.menuView = menu
        root.contentView = content
        contentParent.addView(root, ViewGroup.LayoutParams(matchParent, matchParent))
        toolbar?.let { bar ->
            val icon = DrawerArrowDrawable(bar.context)
            // SlidingRootNav sets this drawable's progress along with the menu's, so the icon
            // turns into an arrow as the menu opens.
            bar.navigationIcon = icon
            bar.setNavigationOnClickListener { root.toggleMenu() }
            root.toggleIcon = icon
        }
        // The menu stays hidden until progress rises above zero.
        menu.visibility = View.INVISIBLE
        // The root has not been laid out yet at this point, so openMenu applies the open state at
        // once without animating.
        if (menuOpened && savedState == null) root.openMenu()
        return root
    }
}
