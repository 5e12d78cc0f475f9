/*
 * Parses a JSON object holding one online flag and passes it straight to
 * PremiumStatusViewModel.setOnline, on whatever thread calls invoke.
 */
package net.fenbevo.donut.snowdance.webview.fromsnowdance

import util.GsonHolder
import androidx.annotation.Keep
import net.fenbevo.donut.snowdance.viewmodel.PremiumStatusViewModel

class OnCollaborationConnectionStatusChange(
        private val vm: PremiumStatusViewModel,
        private val param: String
) : FromSnowdance {
    @Keep
    private data class Param(
            val online: Boolean
    )

    override fun invoke() {
        val parsed = GsonHolder.gson.fromJson(param, Param::class.java)
        vm.setOnline(parsed.online)
    }
}
