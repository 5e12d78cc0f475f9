package app.preview

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import net.fenbevo.donut.R
import androidx.core.view.isVisible
import app.common.observe
import app.editor.vm.isOpen
import app.editor.vm.previewNotSupportVm
import app.editor.vm.uiStateVm

/**
 * Shown by ShowingPreview instead of PreviewPanel when the attachment has no preview. A tap
 * anywhere closes it again.
 */
class PreviewNotSupportPanel @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        setBackgroundResource(R.color.panels_preview_background)
        isClickable = true
        addView(TextView(context).apply {
            setText(R.string.preview_not_supported)
            gravity = Gravity.CENTER
            setTextColor(context.getColor(R.color.panels_preview_text))
            textSize = 16f
        }, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        // Shows while ShowingPreview keeps its view model open; a tap leaves that state.
        observe(context.previewNotSupportVm.isOpen()) { isVisible = it }
        setOnClickListener { context.uiStateVm.resetToNormal() }
    }
}
