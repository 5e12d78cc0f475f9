/*
 * start receives the context; exec does the action's actual work.
 */
package net.fenbevo.doughnut.documentmanager.action

import android.content.Context

interface Action {
    fun start(context: Context)
    fun exec()
}
