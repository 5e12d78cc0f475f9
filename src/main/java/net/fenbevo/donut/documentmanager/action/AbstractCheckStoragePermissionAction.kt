package net.fenbevo.donut.documentmanager.action

import android.content.Context
import app.archive.DocumentTreeFile

abstract class AbstractCheckStoragePermissionAction : AbstractAction() {
	/**
	 * Checks whether the user has already granted access to storage.
	 * If so, starts the action; otherwise asks for access through the directory guide.
	 */
	override fun start(context: Context) {
		// Set before the check so context exists even when exec() is skipped.
		this.context = context
		if (DocumentTreeFile.isAccessGranted()) {
			super.start(context)
		} else {
			// Without access, exec() never runs and the directory guide is shown instead.
			eventBus.dispatch(ShowDirectoryGuide())
		}
	}
}
