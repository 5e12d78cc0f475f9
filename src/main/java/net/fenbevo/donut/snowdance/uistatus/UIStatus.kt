/*
 * Contract for a UI state with paired hooks: enter sets up what the state shows, and exit undoes
 * it.
 */
package net.fenbevo.donut.snowdance.uistatus

interface UIStatus {
    fun enter()
    fun exit()
}
