/*
 * Base panel that inflates FormatTopCellBinding into itself and makes the top cell's title icon
 * call attach on openableVm. Assigning openableVm observes its state, sliding the panel left when
 * the state is false and right when true. initViews runs from init, so subclass overrides execute
 * before the subclass's own properties are initialized.
 */
package net.fenbevo.donut.editor.ui.format.sub

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import app.base.BaseViewModel
import app.common.observe
import app.ui.binding3.FormatTopCellBinding
import app.common.exts.slideLeft
import app.common.exts.slideRight
import res.DrawableRes

abstract class SubPanel @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : LinearLayout(context, attrs, defStyleAttr) {
    var openableVm: BaseViewModel? = null
        set(value) {
            field = value
            // The observed value means closed, so it is negated before toggle.
            value?.let { observe(it.state) { closed -> toggle(!closed) } }
        }

    protected lateinit var binding: FormatTopCellBinding

    init {
        initViews()
    }

    protected open fun initViews() {
        val inflater =
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        binding = FormatTopCellBinding.inflate(inflater, this, true)
        binding.topCell.apply {
            titleIconResource = DrawableRes.titleIcon
            onTitleIconClicked = {
                openableVm?.attach()
            }
        }
    }

    private fun toggle(open: Boolean) {
        if (open) {
            slideLeft()
        } else {
            slideRight()
        }
    }
}
