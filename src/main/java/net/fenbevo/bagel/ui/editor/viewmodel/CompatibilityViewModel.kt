package net.fenbevo.bagel.ui.editor.viewmodel

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import cafe.adriel.voyager.core.model.ScreenModel
import go.LayoutEngineIncompatibility
import kotlinx.coroutines.runBlocking
import resources.Res
import resources.duplicate_failed
import org.jetbrains.compose.resources.getString
import config.AppConfig

/**
 * Each flag is set by its mark call. Only the migration and layout-engine flags have a way to
 * clear them here.
 */
class CompatibilityViewModel : ScreenModel {

    var isLoading by mutableStateOf(false)
        private set
    var dataStructureNeedMigrating by mutableStateOf(false)
        private set
    var dataStructureIncompatible by mutableStateOf(false)
        private set
    var layoutEngineIncompatibility by mutableStateOf<LayoutEngineIncompatibility?>(null)
        private set

    fun dismissMigrateDataStructureVersion() {
        dataStructureNeedMigrating = false
    }

    fun markDataStructureIncompatible() {
        this.dataStructureIncompatible = true
    }

    fun markDataStructureVersionNeedMigrating() {
        this.dataStructureNeedMigrating = true
    }

    fun markLayoutEngineIncompatible(incompatibility: LayoutEngineIncompatibility) {
        layoutEngineIncompatibility = incompatibility
    }

    fun clearLayoutEngineIncompatibility() {
        layoutEngineIncompatibility = null
    }

    fun startDuplicating() {
        isLoading = true
    }

    fun finishDuplicating(result: Boolean) {
        isLoading = false
        // getString suspends, so runBlocking holds the calling thread until the text loads. The
        // toast appears only on failure.
        if (!result) AppConfig.showMessage(runBlocking { getString(Res.string.duplicate_failed) })
    }

    override fun onDispose() = Unit
}
