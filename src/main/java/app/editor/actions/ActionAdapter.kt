/*
 * Shows a fixed array of editor actions as a row of image buttons and sends a tapped action to the
 * editor view model. Each bind sets the button's size, icon, enabled dimming and click handler
 * from the view models found through the button. The adapter keeps the RecyclerView it is attached
 * to, so actions that need an anchor can be anchored to the whole list.
 */
package app.editor.actions

import android.view.ViewGroup
import android.widget.ImageButton
import androidx.recyclerview.widget.RecyclerView
import app.common.AnalyticsEvent
import app.common.Loggable
import app.common.getDrawableId
import app.common.getViewWidth
import app.common.exts.dpToPxInt
import app.common.exts.isTrue
import app.editor.contract.AnchorHolder
import app.editor.contract.ColorRes
import app.editor.vm.getActionViewModel
import app.editor.vm.getEditorViewModel
import editor.actions.ActionLists
import editor.actions.EditorAction
import editor.actions.EditorAction2
import editor.actions.ShowMoreAction

class ActionAdapter(private val actions: Array<EditorAction2>) : RecyclerView.Adapter<ActionAdapter.ActionViewHolder>(), Loggable {
    /**
     * Set in onAttachedToRecyclerView and null until then, so an anchored action only gets the
     * list once the adapter has been attached.
     */
    private var recyclerView: RecyclerView? = null
    inner class ActionViewHolder(private val button: ImageButton) : RecyclerView.ViewHolder(button) {

        fun bind(action: EditorAction2) {
            // With bottomOnly true every button is 48dp wide; otherwise getViewWidth's value is
            // split evenly by integer division, e.g. 360 px over 6 actions gives 60 px each.
            // Height is always 48dp.
            button.layoutParams = RecyclerView.LayoutParams(
                if (button.getEditorViewModel().bottomOnly.isTrue) button.dpToPxInt(48) else button.getViewWidth() / actions.size,
                button.dpToPxInt(48)
            )
            button.setImageResource(getDrawableId(action.resTag))
            // 0xFF is fully opaque and 0x55 (85 of 255) dims a disabled action; the click listener
            // below is attached in both cases.
            button.imageAlpha = if (button.getActionViewModel().isActionEnabled(action)) 0xFF else 0x55

            button.setOnClickListener {
                // A ShowMoreAction is anchored to its own button and other anchor holders to the
                // whole list, before dispatch so the handler can use the anchor.
                if (action is AnchorHolder) {
                    action.setAnchor(if (action is ShowMoreAction) this@ActionViewHolder.button else recyclerView)
                }

                // Every item must also be an EditorAction, or this cast throws.
                button.getEditorViewModel().dispatch(action as EditorAction)
                // Topic menu actions are disabled once dispatched.
                if (action.actionType in ActionLists.topicMenuActions)
                    button.getActionViewModel().setTagEnabled(action.actionType, false)

                AnalyticsEvent.EDITOR_BOTTOM_ACTION.track(action.actionType)
            }
        }
    }

    override fun onBindViewHolder(holder: ActionViewHolder, position: Int) = holder.bind(actions[position])

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ActionViewHolder(
        ImageButton(parent.context).apply {
            isFocusable = false
            setBackgroundResource(ColorRes.ripple)
        }
    )

    override fun getItemCount() = actions.size

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
    }
}
