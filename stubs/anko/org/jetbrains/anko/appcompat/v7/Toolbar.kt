package org.jetbrains.anko.appcompat.v7

// STAND-IN for Anko's toolbar builder (see org/jetbrains/anko/CustomLayoutProperties.kt).

import android.view.ViewManager
import androidx.appcompat.widget.Toolbar
import org.jetbrains.anko.custom.ankoView

inline fun ViewManager.toolbar(init: Toolbar.() -> Unit = {}): Toolbar = ankoView({ Toolbar(it) }, 0, init)

/** The navigation icon by its drawable resource; set-only, as a drawable can't tell its resource. */
var Toolbar.navigationIconResource: Int
    get() = throw UnsupportedOperationException("navigationIconResource can only be set")
    set(res) = setNavigationIcon(res)
