/*
 * Enumerates two actions, SKIP and TERMINATE, which carry no further data.
 */
package app.io

enum class WalkAction {
    SKIP,

    TERMINATE
}
