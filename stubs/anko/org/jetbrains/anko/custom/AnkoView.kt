package org.jetbrains.anko.custom

// STAND-IN for Anko's ankoView (see org/jetbrains/anko/CustomLayoutProperties.kt): the builder
// that every view of the DSL goes through.

import android.content.Context
import android.view.ContextThemeWrapper
import android.view.View
import android.view.ViewGroup
import android.view.ViewManager
import org.jetbrains.anko.AnkoContext

/**
 * Makes a view with [factory] in the manager's context (wrapped in the style [theme] unless it is
 * 0), runs [init] on it and adds it to the manager.
 */
inline fun <T : View> ViewManager.ankoView(factory: (Context) -> T, theme: Int, init: T.() -> Unit): T {
    val ctx = if (this is ViewGroup) context else (this as AnkoContext<*>).ctx
    val view = factory(if (theme != 0) ContextThemeWrapper(ctx, theme) else ctx)
    view.init()
    if (this is ViewGroup) addView(view) else addView(view, view.layoutParams)
    return view
}
