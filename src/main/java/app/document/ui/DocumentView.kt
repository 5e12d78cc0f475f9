/*
 * Renders one document tile with a thumbnail, the title, a checkbox overlay and click handlers,
 * all set again through bind each time the RecyclerView reuses the view. Clicks become actions
 * dispatched to the main view model, while selection state and the coroutine scope for thumbnail
 * loading come from the documents view model. The thumbnail first shows a placeholder. Then, if
 * the document is not new, it shows a cached image file, which is generated inside runOnDisk when
 * it is missing.
 */
package app.document.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.lifecycle.viewModelScope
import app.archive.Document
import app.common.Loggable
import app.common.exts.dpToPxInt
import app.common.exts.isFalse
import app.common.exts.requestManagerOf
import app.common.observe
import app.common.runOnDisk
import app.documents.ViewModels
import res.DrawableRes
import app.ui.binding2.ItemRowBinding
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.signature.ObjectKey
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import net.fenbevo.donut.documentmanager.action.Action
import net.fenbevo.donut.documentmanager.action.OpenDocument
import net.fenbevo.donut.documentmanager.action.ShowFileMenu
import net.fenbevo.donut.documentmanager.action.StartSelecting
import net.fenbevo.donut.documentmanager.action.ToggleSelected

internal class DocumentView(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), Loggable {
    private lateinit var binding: ItemRowBinding
    /**
     * Holds the running thumbnail load so that a rebind can cancel it.
     */
    private var thumbnailJob: Job? = null
    init {
        inflateBinding()
        // The overlay's visibility follows checkedState for the view's whole lifetime, whichever
        // document is bound.
        observeChecked()
    }

    private fun inflateBinding() {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)
                as LayoutInflater
        binding = ItemRowBinding.inflate(inflater, this, true)
    }

    private fun dispatch(action: Action) {
        ViewModels.getMainVmOf(this).dispatch(action)
    }

    private fun observeChecked() {
        observe(ViewModels.getDocumentsVmOf(this).checkedState) {
            binding.checkedWrap.visibility = if (it) View.VISIBLE else View.GONE
        }
    }

    private fun updateCheckbox(checked: Boolean) {
        binding.checkbox.setImageResource(
                if (checked) DrawableRes.checkboxChecked else DrawableRes.checkboxUnchecked
        )
    }

    /**
     * Returns at once for new documents, which leaves the new-document placeholder in place.
     * Glide's disk cache is turned off, so the image is read straight from the thumbnail file.
     */
    private suspend fun setThumbnail(doc: Document) {
        if (doc.isNew) {
            return
        }
        val options = RequestOptions()
            .placeholder(DrawableRes.defaultThumbnail)
            .diskCacheStrategy(DiskCacheStrategy.NONE)
        val thumb = doc.properties
        if (!thumb.thumbnailFile.exists()) {
            runOnDisk {
                thumb.cacheThumbnail()
            }
        }
        // Checked again because cacheThumbnail may not have produced a file; in that case the
        // placeholder stays.
        if (thumb.thumbnailFile.exists()) {
            // The file's modification time is the cache signature, so a regenerated thumbnail is reloaded
            requestManagerOf(binding.thumbnail)?.load(thumb.thumbnailFile)
                ?.apply(options.signature(ObjectKey(thumb.thumbnailFile.lastModified())))
                ?.into(binding.thumbnail)
        }
    }

    private fun updateThumbnail(doc: Document) {
        // Cancelling first keeps a slow load for the previously bound document from overwriting
        // the current document's thumbnail.
        thumbnailJob?.cancel()
        thumbnailJob = ViewModels.getDocumentsVmOf(this).viewModelScope.launch(Dispatchers.Main) {
            val loadingDrawable = if (doc.isNew) {
                DrawableRes.newDocumentThumbnail
            } else {
                DrawableRes.defaultThumbnail
            }
            binding.thumbnail.apply {
                requestManagerOf(this)?.load(loadingDrawable)?.into(this)
                setThumbnail(doc)
            }
        }
    }

    private fun setCallbacks(doc: Document) {
        binding.thumbnail.setOnLongClickListener {
            if (ViewModels.getDocumentsVmOf(this).selecting.isFalse) {
                dispatch(StartSelecting(doc))
            }
            // Returning true consumes the long press, so no click and no OpenDocument follow it.
            true
        }
        binding.thumbnail.setOnClickListener {
            dispatch(OpenDocument(doc))
        }
        binding.info.setOnClickListener {
            val anchor = binding.info
            dispatch(ShowFileMenu(doc, anchor))
        }
        binding.checkedWrap.setOnClickListener {
            dispatch(ToggleSelected(doc))
        }
    }

    /**
     * For a width of 210px the height is 13*210/21 = 130px plus 40dp and 4dp converted to pixels.
     * Integer division truncates the result for widths that are not multiples of 21.
     */
    fun applyWidth(width: Int) {
        // Thumbnail area at a 21:13 ratio plus 40dp and twice 2dp
        val height = 13 * width / 21 + dpToPxInt(40) + dpToPxInt(2) * 2
        layoutParams = ViewGroup.LayoutParams(width, height)
    }

    fun bind(doc: Document) {
        updateThumbnail(doc)
        updateCheckbox(ViewModels.getDocumentsVmOf(this).isChecked(doc))
        binding.info.text = doc.title
        setCallbacks(doc)
    }
}
