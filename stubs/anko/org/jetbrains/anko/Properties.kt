package org.jetbrains.anko

// STAND-IN for Anko's resource properties (see CustomLayoutProperties.kt): each sets a view's look
// from a resource. They can only be set: a view can't tell which resource it was given.

import android.widget.TextView
import android.widget.Toolbar
import android.view.View

private fun setOnly(name: String): Nothing = throw UnsupportedOperationException("$name can only be set")

var View.backgroundResource: Int
    get() = setOnly("backgroundResource")
    set(res) = setBackgroundResource(res)

var View.backgroundColorResource: Int
    get() = setOnly("backgroundColorResource")
    set(res) = setBackgroundColor(context.getColor(res))

var TextView.textColorResource: Int
    get() = setOnly("textColorResource")
    set(res) = setTextColor(context.getColor(res))

var TextView.textResource: Int
    get() = setOnly("textResource")
    set(res) = setText(res)

var Toolbar.titleResource: Int
    get() = setOnly("titleResource")
    set(res) = setTitle(res)

var Toolbar.navigationIconResource: Int
    get() = setOnly("navigationIconResource")
    set(res) = setNavigationIcon(res)
