/*
 * User action that forwards exec to the illustration view model's show.
 */
package net.fenbevo.donut.snowdance.useraction

import net.fenbevo.donut.snowdance.viewmodel.IllustrationViewModel

class ShowIllustration(private val vm: IllustrationViewModel) : UserAction {
    override fun exec() {
        vm.show()
    }
}
