/*
 * User action forwarding exec to the sticker view model's show.
 */
package net.fenbevo.donut.snowdance.useraction

import net.fenbevo.bagel.ui.editor.viewmodel.StickerViewModel

class ShowSticker(private val vm: StickerViewModel) : UserAction {
    override fun exec() {
        vm.show()
    }
}
