package net.fenbevo.donut.firefly.ui

import action.ActionHandler

import executor.ActionExecutor

import net.fenbevo.donut.common.ActionEnum

import org.koin.core.parameter.parametersOf

class actionDispatcher(private val actionHandler: ActionExecutor) : ActionHandler {
    override fun handle(action: ActionEnum, vararg params: Any) {
        // Params are spread into parametersOf, and its result is what the executor receives.
        actionHandler.execute(action, parametersOf(*params))
    }
}
