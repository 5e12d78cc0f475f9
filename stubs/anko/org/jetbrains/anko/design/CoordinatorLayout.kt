package org.jetbrains.anko.design

// STAND-IN for Anko's coordinator layout builder (see org/jetbrains/anko/CustomLayoutProperties.kt).

import android.content.Context
import android.view.View
import android.view.ViewManager
import androidx.coordinatorlayout.widget.CoordinatorLayout
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.wrapContent

/** A coordinator layout made by the DSL: its block gives the children their CoordinatorLayout.LayoutParams. */
open class DslCoordinatorLayout(ctx: Context) : CoordinatorLayout(ctx) {
    fun <T : View> T.lparams(width: Int = wrapContent, height: Int = wrapContent,
                             init: CoordinatorLayout.LayoutParams.() -> Unit = {}): T {
        layoutParams = CoordinatorLayout.LayoutParams(width, height).apply(init)
        return this
    }
}

inline fun ViewManager.coordinatorLayout(init: DslCoordinatorLayout.() -> Unit = {}): CoordinatorLayout =
    ankoView({ DslCoordinatorLayout(it) }, 0, init)
