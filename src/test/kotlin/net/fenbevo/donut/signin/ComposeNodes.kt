package net.fenbevo.donut.signin

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString

/** The Compose nodes on an activity's screen, dialogs included (no ui-test: a walk of the semantics trees). */
fun Activity.nodes(): List<SemanticsNode> {
    val roots = mutableListOf<RootForTest>()
    fun walk(view: View) {
        if (view is RootForTest && view.context.activity() === this) roots += view
        if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
    }
    windowViews().forEach(::walk)
    val out = mutableListOf<SemanticsNode>()
    fun collect(node: SemanticsNode) {
        out += node
        node.children.forEach(::collect)
    }
    roots.forEach { collect(it.semanticsOwner.unmergedRootSemanticsNode) }
    return out
}

private fun android.content.Context.activity(): Activity? = when (this) {
    is Activity -> this
    is android.content.ContextWrapper -> baseContext.activity()
    else -> null
}

/** The root views of every window shown (a Compose Dialog has its own). */
private fun windowViews(): List<View> {
    val global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null)
    @Suppress("UNCHECKED_CAST")
    return (global.javaClass.getDeclaredField("mViews").apply { isAccessible = true }.get(global) as List<View>)
}

fun SemanticsNode.text(): String =
    (config.getOrNull(SemanticsProperties.Text)?.joinToString("") { it.text } ?: "") + children.joinToString("") { it.text() }

/** The texts shown. */
fun Activity.texts(): List<String> = nodes().mapNotNull { n -> n.config.getOrNull(SemanticsProperties.Text)?.joinToString("") }

/** Clicks the innermost clickable node whose text holds [text]. */
fun Activity.click(text: String) {
    val node = nodes().filter { it.config.getOrNull(SemanticsActions.OnClick) != null && text in it.text() }
        .minByOrNull { it.text().length } ?: error("nothing clickable shows \"$text\" in ${texts()}")
    node.config[SemanticsActions.OnClick].action!!.invoke()
}

/** Types [value] into the first text field. */
fun Activity.type(value: String) {
    val field = nodes().first { it.config.getOrNull(SemanticsActions.SetText) != null }
    field.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(value))
}

/** Clicks the first check box. */
fun Activity.check() {
    val box = nodes().first { it.config.getOrNull(SemanticsProperties.ToggleableState) != null }
    box.config[SemanticsActions.OnClick].action!!.invoke()
}
