package net.fenbevo.doughnut.ui

import android.app.Activity
import android.view.ViewGroup

fun Activity.progress(isModal: Boolean): Progress = progress {
    show(isModal)
}

fun Activity.progress(): Progress = progress {}

fun Activity.progress(init: Progress.() -> Unit): Progress = Progress(this).apply {
    init()
    // -1 is MATCH_PARENT, so the view fills the whole content area.
    addContentView(this, ViewGroup.LayoutParams(-1, -1))
}
