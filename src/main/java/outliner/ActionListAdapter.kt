package outliner

import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.common.exts.dpToPxInt
import app.common.getDrawableId
import editor.actions.ContextAction

/**
 * The outliner's bottom bar: one icon button per action, drawn from the action's resTag. A tap
 * attaches the action to the view's context, which runs it.
 */
class ActionListAdapter(
    private val actions: Array<ContextAction>,
) : RecyclerView.Adapter<ActionListAdapter.ActionViewHolder>() {

    inner class ActionViewHolder(private val imageView: ImageView) : RecyclerView.ViewHolder(imageView) {
        fun bind(action: ContextAction) = imageView.run {
            setImageResource(getDrawableId(action.resTag))
            setOnClickListener { action.attach(context) }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ActionViewHolder {
        val view = ImageView(parent.context).apply {
            val size = dpToPxInt(48)
            layoutParams = RecyclerView.LayoutParams(size, size)
            val padding = dpToPxInt(12)
            setPadding(padding, padding, padding, padding)
        }
        return ActionViewHolder(view)
    }

    override fun onBindViewHolder(holder: ActionViewHolder, position: Int) = holder.bind(actions[position])

    override fun getItemCount() = actions.size
}
