package action

import net.fenbevo.donut.common.ActionEnum

/**
 * Where a screen's composables send what the user does: an action and its parameters.
 */
interface ActionHandler {
    fun handle(action: ActionEnum, vararg params: Any)
}
