/*
 * Turns each kind of property into a composable setter callback. Web-view-backed properties send a
 * named change action through currentAction, mutable properties call their own mutate, and any
 * other property gets a no-op. Each result is remembered, so recompositions keep the same callback
 * until its inputs change. The helpers at the end wrap setter callbacks into zero-argument lambdas
 * for event handlers.
 */
package net.fenbevo.donut.snowdance.webview.fromsnowdance.property

import action.currentAction
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import text.quote

val StringProperty.mutate: (String) -> Unit
    @Composable get() = when (this) {
        is JsProperty<*> -> keyValueMutate("ChangeStringProperty") { quote(it) }
        is MutableProperty<*> -> remember(this) { (this as MutableProperty<String>)::mutate }
        else -> remember { { _: String -> } }
    }

val NumberProperty.mutate: (Int) -> Unit
    @Composable get() = when (this) {
        is JsProperty<*> -> keyValueMutate("ChangeNumberProperty") { it.toString() }
        is MutableProperty<*> -> remember(this) { (this as MutableProperty<Int>)::mutate }
        else -> remember { { _: Int -> } }
    }

val BooleanProperty.mutate: (Boolean) -> Unit
    @Composable get() = when (this) {
        is JsProperty<*> -> keyValueMutate("ChangeBooleanProperty") { it.toString() }
        is MutableProperty<*> -> remember(this) { (this as MutableProperty<Boolean>)::mutate }
        else -> remember { { _: Boolean -> } }
    }

val FontAttributesProperty.mutate: (FontAttributes) -> Unit
    @Composable get() = when (this) {
        is JsProperty<*> -> keyValueMutate("ChangeFontAttributesOrFontFamilyProperty") { it.toJson() }
        is MutableProperty<*> -> remember(this) { (this as MutableProperty<FontAttributes>)::mutate }
        else -> remember { { _: FontAttributes -> } }
    }

// Sends the change to the web view as a `{ key, value }` payload.
@Composable
private fun <T> JsProperty<*>.keyValueMutate(action: String, toValue: (T) -> Any?): (T) -> Unit {
    val send = currentAction()
    // The callback is rebuilt only when the sender, action name, property or converter changes.
    return remember(send, action, this, toValue) {
        {
            send(
                action,
                "{ key: '$key', value: ${toValue(it)} }"
            )
        }
    }
}

fun (() -> Unit).alongWith(action: () -> Unit): () -> Unit = {
    this()
    action()
}

/**
 * The value is read when the lambda runs, not when it is built, and a null result skips the
 * setter.
 */
fun <T : Any> ((T) -> Unit).mutateWith(property: () -> T?): () -> Unit = {
    property()?.let(this)
}

fun <T> ((T) -> Unit).mutateBy(value: T): () -> Unit = {
    this(value)
}
