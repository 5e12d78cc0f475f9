/*
 * Callable interface taking two arguments; extends Kotlin's Function marker with result R.
 */
package app.function

interface Function2<P1, P2, R> : Function<R> {
    fun apply(p1: P1, p2: P2): R
}
