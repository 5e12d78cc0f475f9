/*
 * A Source of V that maps keys T to V, with a cursor.
 */
package collections

interface Lookup<T, V> : Source<V>, Function1<T, V> {
    interface Cursor2<T, V> : Cursor, Function1<T, V>

    operator fun get(key: T): V
    val cursor: Cursor2<T, V>

}
