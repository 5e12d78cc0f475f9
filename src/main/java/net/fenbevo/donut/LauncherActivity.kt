package net.fenbevo.donut

import android.app.Activity
import android.os.Bundle
import net.fenbevo.donut.documentmanager.DocumentManagerActivity

/** The launcher: opens the document list with the extras that its own Launcher.start sets. */
class LauncherActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        DocumentManagerActivity.start(this)
        finish()
    }
}
