/*
 * A top bar with two icons that appears while documents are being selected. The first icon sends
 * QuitSelecting to the main view model, and the second sends ToggleAllSelected. It observes the
 * documents view model's selecting flag to slide itself in or out vertically, and its allSelected
 * flag to dim or restore the second icon.
 */
package net.fenbevo.donut.documentmanager.ui.select

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.core.view.ViewCompat
import app.common.observe
import app.ui.binding2.IconPairBinding
import app.documents.ViewModels
import net.fenbevo.donut.documentmanager.action.QuitSelecting
import net.fenbevo.donut.documentmanager.action.ToggleAllSelected

class SelectTop @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private lateinit var binding: IconPairBinding

    init {
        initView()
        bindClicks()
        observeState()
    }

    private fun slideOut() {
        // The bar moves up by its own height. It is set to GONE only after the animation ends, so
        // it stays visible while moving.
        ViewCompat.animate(this)
            .translationY(-height.toFloat())
            .withEndAction {
                visibility = GONE
            }
            .start()
    }

    private fun initView() {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        binding = IconPairBinding.inflate(inflater, this, true)
        visibility = GONE
        isClickable = true
    }

    private fun bindClicks() {
        binding.firstIcon.setOnClickListener {
            ViewModels.getMainVmOf(this).execute(QuitSelecting())
        }
        binding.secondIcon.setOnClickListener {
            ViewModels.getMainVmOf(this).execute(ToggleAllSelected())
        }
    }

    private fun slideIn() {
        // The bar is made visible and placed one height above its resting spot. The animation back
        // to 0 is posted to run later on the view's queue.
        visibility = VISIBLE
        translationY = -height.toFloat()
        post {
            ViewCompat.animate(this).translationY(0f).start()
        }
    }

    private fun observeState() {
        observe(ViewModels.getDocumentsVmOf(this).selecting, ::toggleBy)
        observe(ViewModels.getDocumentsVmOf(this).allSelected, ::updateBy)
    }

    private fun toggleBy(selecting: Boolean) {
        if (selecting) slideIn() else slideOut()
    }

    /**
     * When allSelected is true, the second icon is drawn at 30% opacity. Otherwise it is fully
     * opaque.
     */
    private fun updateBy(dimmed: Boolean) {
        if (dimmed) {
            binding.secondIcon.alpha = 0.3f
        } else {
            binding.secondIcon.alpha = 1.0f
        }
    }
}
