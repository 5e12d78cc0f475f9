/*
 * Shows a fixed array of actions as a list of icon buttons, where each row is a bare padded
 * ImageView. Binding sets the icon from the action's resource tag and dims it when the action is
 * not selecting. Clicking the icon finds the main view model through the view and executes that
 * action on it.
 */
package ui.actions

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.common.exts.dpToPxInt
import app.common.getDrawableId
import app.documents.ViewModels
import net.fenbevo.donut.documentmanager.action.AbstractMultipleAction

class ActionListAdapter(
    private val actions: Array<AbstractMultipleAction>,
) : RecyclerView.Adapter<ActionListAdapter.ActionViewHolder>() {

    inner class ActionViewHolder(
        private val imageView: ImageView
    ) : RecyclerView.ViewHolder(imageView) {

        private fun executeAction(imageView: ImageView, action: AbstractMultipleAction, view: View) {
            val mainVm = ViewModels.getMainVmOf(imageView)
            mainVm.execute(action)
        }

        fun bindAction(action: AbstractMultipleAction) = imageView.run {
            setImageResource(getDrawableId(action.resTag))
            // Actions that are not selecting are drawn at 0.33 alpha, so they look faded next to
            // the fully opaque 1.0 ones.
            alpha = if (action.selecting) 1F else 0.33F
            setOnClickListener {
                executeAction(imageView, action, it)
            }
        }
    }


    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ActionViewHolder = ImageView(parent.context).apply {
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
        )
        // Converts 12 dp to whole pixels once and applies that value as padding on all four sides.
        with(dpToPxInt(12)) {
            setPadding(this, this, this, this)
        }
    }.let { ActionViewHolder(it) }

    override fun onBindViewHolder(holder: ActionViewHolder, position: Int) {
        // Positions run from 0 to actions.size - 1 because getItemCount reports the array size.
        holder.bindAction(actions[position])
    }

    override fun getItemCount(): Int {
        return actions.size
    }
}
