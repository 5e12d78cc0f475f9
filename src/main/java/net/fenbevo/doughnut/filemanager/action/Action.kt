package net.fenbevo.doughnut.filemanager.action

import net.fenbevo.doughnut.filemanager.FileManagerActivity

/** A job of the file manager screen; the screen runs each one that the actions' view model publishes. */
interface Action {
    fun exec(activity: FileManagerActivity)
}
