package org.jetbrains.anko

// STAND-IN for Anko's view DSL (see CustomLayoutProperties.kt): each builder makes the view in the
// manager's context, runs its block on it, then adds it to the manager. Inside a linear or frame
// layout's block, lparams sets a child's layout size, keeping margins set before.

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.ViewManager
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toolbar
import org.jetbrains.anko.custom.ankoView

/** A linear layout made by the DSL: its block gives the children their LinearLayout.LayoutParams. */
open class DslLinearLayout(ctx: Context) : LinearLayout(ctx) {
    fun <T : View> T.lparams(width: Int = wrapContent, height: Int = wrapContent, weight: Float = 0f,
                             init: LinearLayout.LayoutParams.() -> Unit = {}): T {
        val old = layoutParams as? ViewGroup.MarginLayoutParams
        layoutParams = (if (old != null) LinearLayout.LayoutParams(old) else LinearLayout.LayoutParams(width, height)).apply {
            this.width = width
            this.height = height
            this.weight = weight
            init()
        }
        return this
    }
}

/** A frame layout made by the DSL: its block gives the children their FrameLayout.LayoutParams. */
open class DslFrameLayout(ctx: Context) : FrameLayout(ctx) {
    fun <T : View> T.lparams(width: Int = wrapContent, height: Int = wrapContent,
                             init: FrameLayout.LayoutParams.() -> Unit = {}): T {
        val old = layoutParams as? ViewGroup.MarginLayoutParams
        layoutParams = (if (old != null) FrameLayout.LayoutParams(old) else FrameLayout.LayoutParams(width, height)).apply {
            this.width = width
            this.height = height
            init()
        }
        return this
    }
}

/** A scroll view made by the DSL: its block gives its child FrameLayout.LayoutParams. */
open class DslScrollView(ctx: Context) : ScrollView(ctx) {
    fun <T : View> T.lparams(width: Int = wrapContent, height: Int = wrapContent): T {
        layoutParams = FrameLayout.LayoutParams(width, height)
        return this
    }
}

inline fun ViewManager.scrollView(init: DslScrollView.() -> Unit = {}): ScrollView = ankoView({ DslScrollView(it) }, 0, init)

/** The platform's toolbar (the AppCompat one is org.jetbrains.anko.appcompat.v7.toolbar). */
inline fun ViewManager.toolbar(init: Toolbar.() -> Unit = {}): Toolbar = ankoView({ Toolbar(it) }, 0, init)

inline fun ViewManager.verticalLayout(init: DslLinearLayout.() -> Unit = {}): LinearLayout =
    ankoView({ DslLinearLayout(it).apply { orientation = LinearLayout.VERTICAL } }, 0, init)

inline fun ViewManager.linearLayout(init: DslLinearLayout.() -> Unit = {}): LinearLayout =
    ankoView({ DslLinearLayout(it) }, 0, init)

inline fun ViewManager.frameLayout(init: DslFrameLayout.() -> Unit = {}): FrameLayout =
    ankoView({ DslFrameLayout(it) }, 0, init)

inline fun ViewManager.textView(init: TextView.() -> Unit = {}): TextView = ankoView({ TextView(it) }, 0, init)

inline fun ViewManager.imageView(init: ImageView.() -> Unit = {}): ImageView = ankoView({ ImageView(it) }, 0, init)

inline fun ViewManager.view(init: View.() -> Unit = {}): View = ankoView({ View(it) }, 0, init)

inline fun ViewManager.button(init: Button.() -> Unit = {}): Button = ankoView({ Button(it) }, 0, init)

/** A button showing the string [text]. */
inline fun ViewManager.button(text: Int, init: Button.() -> Unit = {}): Button =
    ankoView({ Button(it).apply { setText(text) } }, 0, init)

/** Shows [n] lines of text at most and at least (TextView.setLines); reads the most. */
var TextView.lines: Int
    get() = maxLines
    set(n) = setLines(n)

/** The padding of all four sides; reads the left one. */
var View.padding: Int
    get() = paddingLeft
    set(v) = setPadding(v, v, v, v)

var View.rightPadding: Int
    get() = paddingRight
    set(v) = setPadding(paddingLeft, paddingTop, v, paddingBottom)

/** Runs [action] on each child with its index. */
inline fun ViewGroup.forEachChildWithIndex(action: (Int, View) -> Unit) {
    for (i in 0 until childCount) action(i, getChildAt(i))
}

/** Runs [f] on the main thread: at once when called there, else posted to it. */
fun Context.runOnUiThread(f: Context.() -> Unit) {
    if (Looper.myLooper() == Looper.getMainLooper()) f() else Handler(Looper.getMainLooper()).post { f() }
}
