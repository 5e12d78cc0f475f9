package net.fenbevo.donut.snowdance.viewmodel

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import app.service.AppEnvironment
import base.BaseViewModel
import net.fenbevo.donut.snowdance.model.IllustrationGroup
import net.fenbevo.donut.snowdance.model.OutlineNode
import net.fenbevo.donut.snowdance.repository.SnowbirdRepository
import net.fenbevo.donut.snowdance.useraction.DialogAction
import java.io.File

/** Groups of page resources (markers, stickers, illustrations) for the app's language, and the panel that shows them. */
open class ResourcePanelViewModel<T> : BaseViewModel() {
    var groups by mutableStateOf<List<T>>(emptyList())
        private set
    var locale by mutableStateOf("")
        private set

    fun setGroups(groups: List<T>, locale: String) {
        this.groups = groups
        this.locale = locale
    }

    fun show() = open()
}

/** The illustration panel: its groups, the search results and the second level the page sends. */
class IllustrationViewModel : ResourcePanelViewModel<IllustrationGroup>() {
    var searched by mutableStateOf<List<IllustrationGroup>>(emptyList())
        private set
    var secondary by mutableStateOf<List<IllustrationGroup>>(emptyList())
        private set

    fun updateSearched(groups: List<IllustrationGroup>) {
        searched = groups
    }

    fun updateSecondary(groups: List<IllustrationGroup>) {
        secondary = groups
    }

    /** The downloaded illustration of a key. */
    fun file(key: String) = File(SnowbirdRepository.illustrationsCacheDir, key)
}

/** Whether the user has premium (the app's licence check) and whether the collaboration is online. */
class PremiumStatusViewModel : ViewModel() {
    val isPremium: Boolean get() = AppEnvironment.isPremiumReady()

    var isOnline by mutableStateOf(false)
        private set
    private var collaborating by mutableStateOf(false)

    fun isCollaborating() = collaborating

    fun startCollaborating() {
        collaborating = true
    }

    @JvmName("changeOnline")
    fun setOnline(online: Boolean) {
        isOnline = online
    }
}

/** The editor's dialog that shows (null when none). */
class DialogViewModel : ViewModel() {
    var current by mutableStateOf<DialogAction?>(null)
        private set

    fun show(action: DialogAction) {
        current = action
    }

    fun hide() {
        current = null
    }
}

/** The audio note player: the note's file. */
class AudioNotePlayerViewModel : BaseViewModel() {
    var file by mutableStateOf<File?>(null)
        private set

    fun load(file: File) {
        this.file = file
    }
}

/** Where the outline was left on a sheet: the topics it descended into and its scroll. */
data class OutlineSheetState(val sheetId: String, val roots: List<OutlineNode>, val state: LazyListState)
