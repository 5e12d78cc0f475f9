/*
 * Delegate that keeps a value and lets subclasses veto writes or react to them.
 */
package app.util.property

import kotlin.reflect.KProperty

internal abstract class ObservableProperty<V : Any?>(private var value: V) : ReadWriteProperty<Any?, V> {
    override fun getValue(thisRef: Any?, property: KProperty<*>): V =
            value
    override fun setValue(thisRef: Any?, property: KProperty<*>, value: V) {
        val old = this.value
        // When beforeChange returns false the write is dropped: the old value stays and
        // afterChange is not called.
        if (!beforeChange(property, old, value)) return
        this.value = value
        afterChange(property, old, value)
    }
    protected open fun beforeChange(property: KProperty<*>, oldValue: V, newValue: V): Boolean = true
    protected open fun afterChange(property: KProperty<*>, oldValue: V, newValue: V) {}
}
