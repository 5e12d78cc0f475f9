package net.fenbevo.donut.snowdance.webview.fromsnowdance

import util.GsonHolder
import androidx.annotation.Keep
import androidx.lifecycle.viewModelScope
import params.paramOf
import kotlinx.coroutines.launch
import net.fenbevo.donut.snowdance.useraction.TitleIconAction
import net.fenbevo.bagel.ui.editor.viewmodel.PreviewViewModel as AttachmentPreviewViewModel
import preview.ResourceType as AttachmentType
import net.fenbevo.donut.snowdance.viewmodel.EditorViewModel
import net.fenbevo.donut.snowdance.viewmodel.XapManager

class OnOpenAttachment(
    private val editor: EditorViewModel,
    private val preview: AttachmentPreviewViewModel,
    private val xapManager: XapManager,
    private val param: String
) : FromSnowdance {

    @Keep
    data class Param(val resourceName: String, val fileName: String)

    override fun invoke() {
        val param = GsonHolder.gson.fromJson(param, Param::class.java)
        val (resourceName, fileName) = param
        editor.viewModelScope.launch {
            // The type comes from resourceName alone. Fenbevo attachments open in the Fenbevo preview
            // with their file name, and unsupported types go to the share action as a file. Every
            // other type opens in the in-app previewer.
            when (AttachmentPreviewViewModel.typeOf(resourceName)) {
                AttachmentType.Fenbevo -> {
                    val action = TitleIconAction.OpenFenbevoPreview
                    // The resource file is resolved only for the two branches that hand over a
                    // file.
                    val f = xapManager.getXapResourceFile(resourceName)
                    editor.exec(action, paramOf(f, fileName))
                }
                AttachmentType.NotSupported -> {
                    val action = TitleIconAction.SharePreviewFile
                    val f = xapManager.getXapResourceFile(resourceName)
                    editor.exec(action, paramOf(f))
                }
                else -> {
                    preview.show(resourceName, fileName)
                }
            }
        }
    }
}
