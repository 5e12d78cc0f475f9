package org.jetbrains.anko

// STAND-IN for Anko's AnkoContext (see CustomLayoutProperties.kt): the place the DSL's top-level
// views go to. Only the delegate form that the doughnut views use, which adds them to a view group.

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.ViewManager

interface AnkoContext<out T> : ViewManager {
    /** The context the views are made in. */
    val ctx: Context

    companion object {
        /** Views made on the returned context become children of [owner]. */
        fun <T : ViewGroup> createDelegate(owner: T): AnkoContext<T> = object : AnkoContext<T> {
            override val ctx: Context get() = owner.context

            override fun addView(view: View, params: ViewGroup.LayoutParams?) {
                if (params == null) owner.addView(view) else owner.addView(view, params)
            }

            override fun updateViewLayout(view: View, params: ViewGroup.LayoutParams) = owner.updateViewLayout(view, params)

            override fun removeView(view: View) = owner.removeView(view)
        }
    }
}
