/*
 * Base for states that need no work on entering or leaving; both hooks do nothing.
 */
package net.fenbevo.donut.snowdance.uistatus

sealed class AbstractEmptyUIStatus : UIStatus {
    override fun enter() {

    }

    override fun exit() {

    }
}
