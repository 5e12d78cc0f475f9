/*
 * Shows a fixed array of quick actions as image buttons in a RecyclerView. When a button is bound,
 * it takes its icon from the action's resource tag and its enabled state from the quick-entry
 * store. Clicking a button runs its action with the button's context.
 */
package app.quickentry.adapters

import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import androidx.recyclerview.widget.RecyclerView as ARV
import app.common.exts.dpToPxInt
import app.common.getDrawableId
import app.quickentry.res.ButtonStyles
import app.quickentry.actions.QuickAction
import app.quickentry.store.QuickEntryStore

internal class ActionAdapter(private val actions: Array<QuickAction>) : ARV.Adapter<ActionAdapter.ActionViewHolder>() {
    inner class ActionViewHolder(private val button: ImageButton) :
        ARV.ViewHolder(button) {
        fun bind(action: QuickAction) {
            with(action) {
                button.run {
                    // Each bind resets the button to 48 by 48 dp, converted to pixels.
                    layoutParams = ARV.LayoutParams(dpToPxInt(48), dpToPxInt(48))
                    setImageResource(getDrawableId(resTag))
                    isEnabled = QuickEntryStore.from(context).isEnabled(action)
                    // Disabled buttons are drawn at about a third opacity, since integer division
                    // makes 255 / 3 equal 85.
                    imageAlpha = if (isEnabled) 255 else 255 / 3
                    setOnClickListener { performAction(action, button, it) }
                }
            }
        }

        private fun performAction(action: QuickAction, button: ImageButton, view: View) {
            action.execute(button.context)
        }
    }

    override fun onBindViewHolder(holder: ActionViewHolder, position: Int) {
        holder.bind(actions[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ActionViewHolder {
        return ActionViewHolder(ImageButton(parent.context).apply {
            isFocusable = false
            // Background styling is applied only once, when the holder is created, and is not
            // repeated on each bind.
            setBackgroundResource(ButtonStyles.buttonBackground)
        })
    }

    override fun getItemCount(): Int = actions.size
}
