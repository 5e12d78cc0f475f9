package editor.actions

import net.fenbevo.donut.editor.states.ShowingIcon

/** The insert panel's sticker row (InsertPanel gives "SHOW_STICKER" its arrow): opens the sticker panel. */
class ShowStickerAction : EditorAction() {
    override val actionType = "SHOW_STICKER"
    override fun execute() {
        transitTo(ShowingIcon(isMarker = false))
    }
}
