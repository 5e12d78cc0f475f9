package net.fenbevo.donut.documentmanager.action

import androidx.compose.runtime.snapshotFlow
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import app.archive.Document
import app.base.OnceRunner as FunctionRunner

class DebugAutoAction : AbstractAction() {

    private val isOpenFirstMap = true

    /**
     * Created only when exec takes that branch.
     */
    private val action by lazy { GotoFirefly() }

    private fun openFirstMap() {
        // Built on first match and reused, so every later change goes through this same runner.
        val openFirstMapFunc by lazy {
            FunctionRunner {
                actionManager.execute(
                    OpenDocument(folderManager.children.first { !it.isFolder && it != Document.welcome })
                )
            }
        }
        // Collection stops when the folder manager is cleared with the list's screen.
        folderManager.viewModelScope.launch {
            // Re-checks the current children on every change and opens the first map once one exists
            snapshotFlow { folderManager.children }.collect {
                folderManager.children.firstOrNull { !it.isFolder && it != Document.welcome }
                    ?.also { openFirstMapFunc.run() }
            }
        }
    }

    override fun exec() {
        if (isOpenFirstMap) {
            openFirstMap()
        } else {
            actionManager.execute(action)
        }
    }
}
