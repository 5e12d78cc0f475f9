/*
 * Stateless singleton taking no arguments; invoking it does nothing.
 */
package net.fenbevo.doughnut.doclist

internal object MoveToNoOp2:()->Unit {
    override fun invoke() = Unit

}
