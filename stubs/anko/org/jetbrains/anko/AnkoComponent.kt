package org.jetbrains.anko

// STAND-IN for Anko's AnkoComponent (see CustomLayoutProperties.kt): a screen's views, built by
// createView on an AnkoContext, which setContentView makes the activity's content.

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.ViewManager

interface AnkoComponent<in T> {
    fun createView(ui: AnkoContext<T>): View
}

/** Builds the component's views and makes the top one [activity]'s content. */
fun <T> AnkoComponent<T>.setContentView(activity: Activity): View = createView(object : AnkoContext<T> {
    override val ctx: Context get() = activity

    override fun addView(view: View, params: ViewGroup.LayoutParams?) {
        if (params == null) activity.setContentView(view) else activity.setContentView(view, params)
    }

    override fun updateViewLayout(view: View, params: ViewGroup.LayoutParams) {
        view.layoutParams = params
    }

    override fun removeView(view: View) {
        (view.parent as? ViewManager)?.removeView(view)
    }
})
