package org.jetbrains.anko.cardview.v7

// STAND-IN for Anko's card view builder (see org/jetbrains/anko/CustomLayoutProperties.kt).

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.ViewManager
import android.widget.FrameLayout
import androidx.cardview.widget.CardView
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.wrapContent

/** A card made by the DSL: its block gives the children their FrameLayout.LayoutParams. */
open class DslCardView(ctx: Context) : CardView(ctx) {
    fun <T : View> T.lparams(width: Int = wrapContent, height: Int = wrapContent): T {
        val old = layoutParams as? ViewGroup.MarginLayoutParams
        layoutParams = (if (old != null) FrameLayout.LayoutParams(old) else FrameLayout.LayoutParams(width, height)).apply {
            this.width = width
            this.height = height
        }
        return this
    }
}

inline fun ViewManager.cardView(init: DslCardView.() -> Unit = {}): CardView = ankoView({ DslCardView(it) }, 0, init)
