/*
 * Sticker variant of the snowbird view model, with its companion as snowbird object.
 */
package net.fenbevo.bagel.ui.editor.viewmodel

class StickerViewModel : AbstractSnowbirdVm() {
    override val kind: String = "sticker"
    override val originSize: Int = 60
    override val minRowSize: Int = 4
    override val snowbirdObject: SnowbirdObject = Companion

    companion object : SnowbirdObject
}
