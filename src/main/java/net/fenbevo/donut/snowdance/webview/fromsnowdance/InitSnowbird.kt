/*
 * Decodes marker, sticker and illustration group lists from JSON and hands each present list to
 * its view model together with the device's primary locale as a language tag. Marker and sticker
 * share one group type, while illustrations use their own.
 */
package net.fenbevo.donut.snowdance.webview.fromsnowdance

import util.GsonProvider

import androidx.annotation.Keep

import net.fenbevo.donut.snowdance.model.IllustrationGroup
import net.fenbevo.bagel.ui.editor.model.SnowbirdGroup
import net.fenbevo.donut.snowdance.ui.SnowdanceActivity
import net.fenbevo.donut.snowdance.viewmodel.IllustrationViewModel
import net.fenbevo.bagel.ui.editor.viewmodel.MarkerViewModel
import net.fenbevo.bagel.ui.editor.viewmodel.StickerViewModel

class InitSnowbird(
    private val activity: SnowdanceActivity,
    private val markerVm: MarkerViewModel,
    private val stickerVm: StickerViewModel,
    private val illustrationVm: IllustrationViewModel,
    private val param: String,
) : FromSnowdance {
    override operator fun invoke() {
        // The first entry of the configuration's locale list is the top preference, turned into a
        // tag such as en-US, and the same tag goes to all three view models.
        val localeString = activity.resources.configuration.locales[0].toLanguageTag()
        val snowbird = GsonProvider.get().fromJson(param, Snowbird::class.java)
        snowbird.marker?.let { markerVm.setGroups(it, localeString) }
        snowbird.sticker?.let { stickerVm.setGroups(it, localeString) }
        snowbird.illustration?.let { illustrationVm.setGroups(it, localeString) }
    }

    @Keep
    private data class Snowbird(
        val marker: List<SnowbirdGroup>?,
        val sticker: List<SnowbirdGroup>?,
        val illustration: List<IllustrationGroup>?,
    )
}
