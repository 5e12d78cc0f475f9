/*
 * Shows editor actions as square icon buttons in a RecyclerView. Enabled state and opacity come
 * from canRun at bind time, so they change only when a position is rebound. A click performs the
 * action right away, or, while a relationship is being added, cancels that mode first and runs the
 * action on a later pass of the button's message queue.
 */
package app.toolbar

import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.common.exts.dpToPxInt
import app.common.getDrawableId
import app.editor.vm.actionVm as editorVm
import app.editor.vm.stateVm
import editor.actions.EditorAction
import net.fenbevo.donut.editor.states.AddingRelationship
import app.editor.vm.canRun

class ActionsAdapter(private val actions: Array<EditorAction>) :
    RecyclerView.Adapter<ActionsAdapter.ActionViewHolder>() {

    inner class ActionViewHolder(private val button: ImageButton) :
        RecyclerView.ViewHolder(button) {

        private fun onActionClick(action: EditorAction): Unit {
            // Cancelling first and posting the action lets the cancel settle before the action
            // runs against the editor state.
            if (button.stateVm.get() is AddingRelationship) {
                button.stateVm.cancelAddingRelationship()
                button.post {
                    runAction(action)
                }
            } else {
                runAction(action)
            }
        }

        private fun runAction(action: EditorAction) {
            action.perform(button.context)
        }

        fun bind(action: EditorAction): Unit {
            // Size is in dp, converted to pixels per bind, so each button is 58dp square with 5dp
            // inner padding.
            val actionWidth = 58
            button.layoutParams = RecyclerView.LayoutParams(
                button.dpToPxInt(actionWidth),
                button.dpToPxInt(actionWidth)
            )
            val actionPadding = button.dpToPxInt(5)
            button.setPadding(actionPadding, actionPadding, actionPadding, actionPadding)
            button.scaleType = ImageView.ScaleType.CENTER
            button.setImageResource(getDrawableId(action.resTag))
            button.isEnabled = button.editorVm.canRun(action)
            // 0x55 is 85 of 255, so a disabled icon draws at about a third opacity.
            button.imageAlpha = if (button.editorVm.canRun(action)) 0xff else 0x55
            button.setOnClickListener {
                onActionClick(action)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ActionViewHolder {
        return ActionViewHolder(ImageButton(parent.context))
    }

    override fun getItemCount(): Int {
        return actions.size
    }

    override fun onBindViewHolder(holder: ActionViewHolder, position: Int) {
        actions[position].let { holder.bind(it) }
    }
}
