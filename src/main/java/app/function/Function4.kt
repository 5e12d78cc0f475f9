/*
 * Callable interface taking four arguments; extends Kotlin's Function marker with result R.
 */
package app.function

interface Function4<P1, P2, P3, P4, R> : Function<R> {
    fun apply(p1: P1, p2: P2, p3: P3, p4: P4): R
}
