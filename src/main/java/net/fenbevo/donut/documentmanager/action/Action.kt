package net.fenbevo.donut.documentmanager.action

import android.content.Context

interface Action {
	/**
	 * Runs its own checks, then calls exec() or skips it.
	 */
	fun start(context: Context)

	/**
	 * You don't need to call exec(), but just implement it.
	 */
	fun exec()
}
