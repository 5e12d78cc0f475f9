/*
 * Tracks which icon type is shown, with IconType.None meaning hidden, and remembers the last shown
 * type so that show() without an argument reopens it.
 */
package net.fenbevo.bagel.ui.editor.viewmodel

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import cafe.adriel.voyager.core.model.ScreenModel as Disposable
import hp.IconType

class IconsViewModel : Disposable {
    override fun onDispose() {}

    var iconType by mutableStateOf<IconType>(IconType.None)
        private set
    private var lastType by mutableStateOf(IconType.Marker)

    fun show(type: IconType = lastType) {
        iconType = type
    }

    fun hide() {
        if (iconType != IconType.None) lastType = iconType
        iconType = IconType.None
    }

    /**
     * While hidden, this yields the remembered last type instead of None, so the value is never
     * None.
     */
    val renderType get() = iconType.takeIf { it != IconType.None } ?: lastType
}
