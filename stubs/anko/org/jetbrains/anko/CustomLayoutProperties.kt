package org.jetbrains.anko

// STAND-IN for Anko (org.jetbrains.anko), the layout DSL library that no registry serves: only the
// members that the built doughnut files call (net/fenbevo/doughnut/editor/note/NotePanelKt.java,
// net/fenbevo/doughnut/doclist/*).

import android.view.ViewGroup

/** The layout size that makes a view as large as its parent. */
val matchParent: Int = ViewGroup.LayoutParams.MATCH_PARENT

/** The layout size that makes a view as large as its content. */
val wrapContent: Int = ViewGroup.LayoutParams.WRAP_CONTENT
