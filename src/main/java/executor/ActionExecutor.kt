package executor

import kotlinx.coroutines.channels.Channel
import net.fenbevo.donut.common.ActionEnum
import net.fenbevo.donut.firefly.useraction.UserAction
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

/**
 * Makes the UserAction of an action from the screen's Koin scope (a factory named after the
 * action, given the parameters) and queues it; ActionEffect runs what is queued.
 */
class ActionExecutor(private val scope: Scope) {
    val pending = Channel<UserAction>(Channel.UNLIMITED)

    fun execute(action: ActionEnum, params: ParametersHolder) {
        pending.trySend(scope.get(UserAction::class, named(action.name)) { params })
    }
}
