/*
 * Exposes view ids from R.id as static fields for code that looks views up by id. Each field
 * mirrors the resource id of the same name, so renaming an id in the layouts means renaming it
 * here too.
 */
package editor.widget

import net.fenbevo.donut.R

/** View ids looked up by the settings screens' hand-written bindings (app.ui.binding4). */
object ViewIds {
    /**
     * This is a view id, unlike LayoutRes.toolbar, which is a layout id with the same name.
     */
    @JvmField val toolbar = R.id.toolbar
    @JvmField val accountButton = R.id.accountButton
    @JvmField val accountContainer = R.id.accountContainer
    @JvmField val accountLabel = R.id.accountLabel
    @JvmField val exportButton = R.id.exportButton
    @JvmField val importButton = R.id.importButton
    @JvmField val backupContainer = R.id.backupContainer
    @JvmField val backupLabel = R.id.backupLabel
    @JvmField val resetButton = R.id.resetButton
    @JvmField val feedbackButton = R.id.feedbackButton
    @JvmField val backupDescription = R.id.backupDescription
    @JvmField val supportDescription = R.id.supportDescription
    @JvmField val supportContainer = R.id.supportContainer
    @JvmField val supportButton = R.id.supportButton
    @JvmField val helpButton = R.id.helpButton
    @JvmField val footer = R.id.footer
    @JvmField val switchButton = R.id.switchButton
    @JvmField val titleText = R.id.titleText
    @JvmField val descriptionText = R.id.descriptionText
    @JvmField val contentLayout = R.id.contentLayout
}
