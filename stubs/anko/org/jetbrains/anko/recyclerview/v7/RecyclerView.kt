package org.jetbrains.anko.recyclerview.v7

// STAND-IN for Anko's recycler view builder (see org/jetbrains/anko/CustomLayoutProperties.kt).

import android.view.ViewManager
import androidx.recyclerview.widget.RecyclerView
import org.jetbrains.anko.custom.ankoView

/** A list styled by [theme] (a style resource, 0 for none). */
inline fun ViewManager.recyclerView(theme: Int = 0, init: RecyclerView.() -> Unit = {}): RecyclerView =
    ankoView({ RecyclerView(it) }, theme, init)
