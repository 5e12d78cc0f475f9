/*
 * Contract for a read-write property delegate used with Kotlin's by syntax.
 */
package app.util.property

import kotlin.reflect.KProperty

internal interface ReadWriteProperty<T, V> {
    operator fun getValue(thisRef: T, property: KProperty<*>): V
    operator fun setValue(thisRef: T, property: KProperty<*>, value: V)
}
