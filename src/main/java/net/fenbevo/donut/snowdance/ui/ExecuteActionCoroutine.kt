/*
 * Passes an action and its callback straight to the activity's executeAction.
 */
package net.fenbevo.donut.snowdance.ui

import callbacks.ActionCallback
import net.fenbevo.donut.common.ActionEnum

private fun runExecuteAction(
    activity: SnowdanceActivity,
    action: ActionEnum,
    callback: ActionCallback
) {
    activity.executeAction(action, callback)
}
