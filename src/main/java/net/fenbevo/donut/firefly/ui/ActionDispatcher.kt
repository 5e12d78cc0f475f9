package net.fenbevo.donut.firefly.ui

import W8.b_2

import action.ActionHandler

import executor.ActionExecutor

import net.fenbevo.donut.common.ActionEnum

class actionDispatcher(private val actionHandler: ActionExecutor) : ActionHandler {
    override fun handle(action: ActionEnum, vararg params: Any) {
        // Params are spread into b_2.b, and its result is what the executor receives.
        actionHandler.execute(action, b_2.b(*params))
    }
}
