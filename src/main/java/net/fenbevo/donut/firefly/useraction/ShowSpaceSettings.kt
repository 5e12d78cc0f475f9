/*
 * Builds on OpenExternalUrlAction and forwards the context, operation, client and error handling
 * to it. Its only addition is where the URL comes from.
 */
package net.fenbevo.donut.firefly.useraction

import android.content.Context
import net.fenbevo.donut.firefly.vm.ErrorManager
import net.fenbevo.donut.firefly.vm.FireflyClient
import net.fenbevo.donut.firefly.vm.OperateFileViewModel
import net.fenbevo.donut.firefly.vm.SpaceViewModel

class ShowSpaceSettings(
    override val context: Context,
    override val operate: OperateFileViewModel,
    override val firefly: FireflyClient,
    override val errorManager: ErrorManager,
    private val space: SpaceViewModel,
) : OpenExternalUrlAction(
    context, operate, firefly, errorManager
) {

    /**
     * The URL is the settings link fetched from the space view model.
     */
    override suspend fun fetchUrl(): String {
        return space.fetchSettingsUrl()
    }
}
