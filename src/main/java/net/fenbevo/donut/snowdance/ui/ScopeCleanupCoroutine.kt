/*
 * Calls clean on the ScopeCleaner returned by the activity's scope.
 */
package net.fenbevo.donut.snowdance.ui

import cleanup.ScopeCleaner

private fun cleanupScope(activity: SnowdanceActivity) {
    val m = activity.scope.e<ScopeCleaner>(ScopeCleaner::class, null, null)
    m.clean()
}
