/*
 * Shows outliner topics in a RecyclerView, one row per topic, using either a read-only compressed
 * row or an editable title row depending on each topic's compressed flag. Rows read selection,
 * editing and drag state from the context's outlinerViewModel, and they report edits, folds,
 * inserts and removals as actions through editorActions. Typed titles are debounced: each
 * TopicViewHolder's watcher posts a delayed message to the shared handler, which dispatches the
 * title update and refreshes the row if its text has moved on. The recyclerView field is set only
 * when the adapter is attached, so the handler and context-menu positioning depend on attachment
 * happening first.
 */
package outliner

import android.app.Activity
import android.content.Context
import android.graphics.Typeface
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.Html
import android.text.TextUtils
import android.text.TextWatcher
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView

import app.common.getScreenWidth
import app.common.exts.aspectRatio
import app.common.exts.dpToPxInt
import app.common.exts.glideManager
import app.common.exts.isSvgFile
import app.common.exts.loadSnowbird
import app.common.exts.showKeyboard
import app.common.exts.stripXapPrefix
import app.editor.contract.ColorRes
import app.editor.contract.Icons
import res.Strings
import app.editor.contract.ViewIds
import app.editor.vm.editorActions
import app.editor.vm.fileCache
import app.editor.vm.markerResolver
import app.editor.vm.outlinerViewModel
import app.ui.binding3.InputBarBinding
import app.ui.binding3.TitleContentBinding

import editor.actions.InsertTopicBelowAction
import editor.actions.RemoveAction
import editor.actions.ToggleFoldAction2
import editor.actions.UpdateTopicTitleAction

import net.fenbevo.donut.editor.model.outliner.OutlineSheetModel
import net.fenbevo.donut.editor.model.outliner.OutlinerContextMenuTarget
import net.fenbevo.donut.editor.model.outliner.OutlinerTopic
import net.fenbevo.donut.editor.ui.ContextMenuView

import kotlin.math.min
import app.editor.vm.hasEmptySelectedTitle
import app.editor.vm.isDragging
import app.editor.vm.isSelectingTopic
import app.editor.vm.fileFor

class TopicListAdapter(outlinerTopics: List<OutlinerTopic>) :
  RecyclerView.Adapter<TopicListAdapter.OutlinerViewHolder>() {

  /**
   * Public and mutable, and getItemCount and every bind read it directly, so replacing it must be
   * followed by a RecyclerView notify call to keep rows in step.
   */
  var topics = outlinerTopics

  /**
   * Set in onAttachedToRecyclerView; reading it before then throws
   * UninitializedPropertyAccessException.
   */
  private lateinit var recyclerView: RecyclerView

  // Message 1 carries a delayed title update: arg1 is the position, obj the new title.
  private val handler =
    Handler { message: Message ->
      if (message.what == 1) {
        val index = message.arg1
        val newTitle = message.obj as String
        recyclerView.context.editorActions.dispatch(UpdateTopicTitleAction(index, newTitle))
        // The row on screen may already hold newer text typed during the delay; in that case the
        // view model is asked to refresh just that row.
        val viewHolder = this.recyclerView.findViewHolderForAdapterPosition(index)
        if (viewHolder is TopicViewHolder && viewHolder.itemViewBinding.editText.text.toString() != newTitle) {
          recyclerView.context.outlinerViewModel.apply {
            notifyTopicChanged(index)
          }
        }
      }
      // Returning false lets the Handler's own handleMessage also run after this callback.
      false
    }

  /**
   * Builds one indent marker, 16 dp wide with an 8 dp end margin and the full row height; rows add
   * one per level beyond the first.
   */
  private fun createIndentView(context: Context): View {
    return AppCompatImageView(context).apply {
      layoutParams = LinearLayout.LayoutParams(dpToPxInt(16), ViewGroup.LayoutParams.MATCH_PARENT).apply {
        gravity = Gravity.CENTER_HORIZONTAL
        marginEnd = dpToPxInt(8)
      }
      scaleType = ImageView.ScaleType.CENTER
      setImageResource(Icons.levelIndent)
    }
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OutlinerViewHolder {
    return LayoutInflater.from(parent.context).let { inflater ->
      if (viewType == 2) {
        inflater
          .let { TitleContentBinding.inflate(it, parent, false) }
          .let { CompressedViewHolder(it) }
      } else {
        inflater
          .let { InputBarBinding.inflate(it, parent, false) }
          .apply {
            // Turns off horizontal scrolling and lifts the line limit so that long titles wrap
            // onto as many lines as they need.
            editText.apply {
              setHorizontallyScrolling(false)
              maxLines = Int.MAX_VALUE
            }
          }
          .let { TopicViewHolder(it) }
      }
    }
  }

  override fun onBindViewHolder(holder: OutlinerViewHolder, position: Int) {
    holder.bind(position)
  }

  override fun getItemCount() = topics.size

  // 2: compressed topic row, 1: editable topic row
  override fun getItemViewType(position: Int) =
    if (topics[position].compressed)
      2
    else
      1

  override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
    super.onAttachedToRecyclerView(recyclerView)
    this.recyclerView = recyclerView
  }

  abstract inner class OutlinerViewHolder(v: ViewGroup) : RecyclerView.ViewHolder(v) {
    abstract fun bind(position: Int)
  }

  inner class CompressedViewHolder(private val itemViewBinding: TitleContentBinding) :
    OutlinerViewHolder(itemViewBinding.root) {

    /**
     * Only the sheet model is used: the clicked topic's parent sheet becomes the view model's
     * current sheet.
     */
    private fun openParentSheet(context: Context, sheetModel: OutlineSheetModel, view: View) {
      context.outlinerViewModel.updateSheetModel(sheetModel)
    }

    override fun bind(position: Int) {
      val context = itemViewBinding.root.context
      val topic = topics[position]
      itemViewBinding.root.apply {
        setBackgroundResource(
          if (outlinerViewModel.selectedIndex == position)
            ColorRes.selectedBackground
          else ColorRes.normalBackground
        )
      }
      itemViewBinding.label.let { label ->
        val sheetModel = topic.parentSheetModel
        if (sheetModel != null) {
          // The count leaves one topic out of the parent sheet's total, so a sheet with 6 topics
          // shows 5.
          label.text = context.getString(Strings.compressedTopicCount, sheetModel.allTopics.size - 1)
          label.setOnClickListener { view -> openParentSheet(context, sheetModel, view) }
        }
      }
      itemViewBinding.content.apply {
        // A recycled row may still hold indent views from its previous topic, so they are cleared
        // before new ones are added.
        removeAllViews()
      }
      // Levels 0 and 1 get no indent, and level 3 gets two indent views, each inserted at index 0
      // ahead of the other content.
      if (topic.level - 1 > 0) {
        for (i in 0 until topic.level - 1) {
          itemViewBinding.content.addView(createIndentView(context), 0)
        }
      }
    }
  }

  inner class TopicViewHolder(val itemViewBinding: InputBarBinding) :
    OutlinerViewHolder(itemViewBinding.root) {

    override fun bind(position: Int) {
      val context = itemViewBinding.root.context
      val topic = topics[position]
      itemViewBinding.separatorLine.apply {
        // The separator line shows only for topics that the view model reports as floating.
        visibility = if (topic.id.let { context.outlinerViewModel.isFloatingTopic(it) })
          View.VISIBLE
        else
          View.GONE
      }
      itemViewBinding.panel.apply {
        setBackgroundResource(
          if (outlinerViewModel.selectedIndex == position)
            ColorRes.selectedBackground
          else ColorRes.normalBackground
        )
      }
      val attachIcon: AppCompatImageView = itemViewBinding.attachIcon
      attachIcon.apply {
        visibility = if (topic.indicatorVisible)
          View.VISIBLE
        else
          View.GONE
        setImageResource(topic.indicatorDrawableRes)
        // The touch listener toggles folding on press; see handleIndicatorClick.
        setOnTouchListener { v, event -> handleIndicatorClick(attachIcon, this@TopicViewHolder, v, event) }
      }
      itemViewBinding.editText.let { editText ->
        if (editText.text.toString() != topic.title) {
          editText.setText(topic.title)
        }
        editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, topic.titleFontSize)
        editText.setTypeface(if (topic.titleBold) Typeface.DEFAULT_BOLD else Typeface.DEFAULT)
        // Only the root topic (level 0) gets a hint, shown in small text; deeper levels clear it
        // so that a recycled row does not keep it.
        editText.setHint(if (topic.level == 0)
          Html.fromHtml("<small>${context.getString(Strings.rootTopicHint)}</small>") else "")
        editText.setOnEditorActionListener { v, i, e ->
          handleTitleAction(editText, v, i, e)
        }
        editText.setOnKeyListener { v, i, e ->
          handleTitleKey(context, editText, v, i, e)
        }
        editText.setOnTouchListener { v, e ->
          handleTitleSelected(context, editText, topic, this, v, e)
        }
        // The watcher belongs to this holder, so removing it before adding it again keeps exactly
        // one copy attached across rebinds.
        editText.removeTextChangedListener(textWatcher)
        editText.addTextChangedListener(textWatcher)
        // The row that the view model marks as being edited takes focus and opens the keyboard
        // each time it is bound.
        if (position == context.outlinerViewModel.editingIndex) {
          itemViewBinding.editText.requestFocus()
          editText.showKeyboard()
        }
      }
      itemViewBinding.leftSlot.removeAllViews()
      if (topic.level - 1 > 0) {
        for (i in 0 until topic.level - 1) {
          itemViewBinding.leftSlot.addView(createIndentView(context), 0)
        }
      }
      bindMarkers(topic)
      bindImage(topic)
    }

    private fun handleTitleAction(
      editText: AppCompatEditText,
      v: TextView,
      actionId: Int,
      e: KeyEvent?
    ) = (actionId == EditorInfo.IME_ACTION_DONE).also {
      // Only the Done action returns true, which consumes it and dispatches an insert below.
      if (it) editText.editorActions.dispatch(InsertTopicBelowAction())
    }

    private fun handleTitleKey(
      context: Context,
      editText: AppCompatEditText,
      v: View,
      keyCode: Int,
      e: KeyEvent
    ) =
      (e.keyCode == KeyEvent.KEYCODE_DEL && e.action == KeyEvent.ACTION_DOWN && context.outlinerViewModel.hasEmptySelectedTitle).also {
        // A Delete key press is consumed only when the view model reports the selected topic's
        // title as empty; in that case the topic is removed.
        if (it) editText.editorActions.dispatch(RemoveAction())
      }

    private fun handleTitleSelected(
      context: Context,
      editText: AppCompatEditText,
      topic: OutlinerTopic,
      holder: TopicViewHolder,
      v: View,
      e: MotionEvent
    ): Boolean {
      // Only the press is handled. While dragging, pressing the selected row selects it, and
      // pressing another row starts dragging that row. While selecting, a different row becomes
      // selected. Otherwise dragging starts on the pressed row.
      if (e.action == MotionEvent.ACTION_DOWN) {
        val outlinerViewModel = context.outlinerViewModel
        if (outlinerViewModel.isDragging) {
          if (outlinerViewModel.selectedIndex == holder.bindingAdapterPosition) {
            outlinerViewModel.selectTopic(holder.bindingAdapterPosition)
          } else {
            outlinerViewModel.startDragging(holder.bindingAdapterPosition)
          }
        } else if (outlinerViewModel.isSelectingTopic) {
          if (outlinerViewModel.selectedIndex != holder.bindingAdapterPosition) {
            outlinerViewModel.selectTopic(holder.bindingAdapterPosition)
          }
        } else {
          outlinerViewModel.startDragging(holder.bindingAdapterPosition)
        }
        // The state is read again after the calls above, so a press that has just started dragging
        // also posts this row's position as the context menu target.
        if (editText.outlinerViewModel.isDragging) {
          editText.outlinerViewModel.contextMenuTarget.postValue(
            OutlinerContextMenuTarget(
              topic.id, holder.targetRectOf(holder.itemViewBinding.root)
            )
          )
        }
        // The listener returns true for the press, so later events of the gesture come back here,
        // return false, and fall through to the EditText's own touch handling.
        editText.performClick()
        return true
      }
      return false
    }

    private fun handleIndicatorClick(
      attachIcon: AppCompatImageView,
      holder: TopicViewHolder,
      v: View,
      e: MotionEvent
    ) = if (e.action == MotionEvent.ACTION_DOWN) {
      // The listener returns false even on press, so the icon's own touch handling still runs
      // after the fold toggle is dispatched.
      attachIcon.performClick()
      attachIcon.editorActions.dispatch(ToggleFoldAction2(holder.bindingAdapterPosition))
      false
    } else false

    private fun bindImage(topic: OutlinerTopic) {
      itemViewBinding.sendIcon.apply {
        if (topic.imageSrc != null) {
          visibility = View.VISIBLE
          val context = itemViewBinding.root.context
          // The image is read from the local file cache, under the source path with its prefix
          // stripped.
          val localFile = context.fileCache.cacheDir().fileFor(topic.imageSrc.stripXapPrefix())
          val lp = layoutParams
          // SVGs get a fixed 64 dp square. Other images are fitted to the width left after 16 dp
          // of side padding and 24 dp per level.
          if (localFile.isSvgFile) {
            lp.width = context.dpToPxInt(64)
            lp.height = context.dpToPxInt(64)
          } else {
            // With 1080 px of screen and 3 px per dp, a level 1 topic gets maxWidth 1080 - 96 - 72
            // = 912 px.
            val maxWidth = context.getScreenWidth() - context.dpToPxInt(16) * 2 - topic.level * context.dpToPxInt(24)
            if (topic.imageSize.height > 0) {
              // Known sizes narrower than maxWidth are used as they are. A 400 x 200 dp image
              // (1200 px wide at 3 px per dp) is instead scaled to 912 x 456 px, which keeps its
              // ratio.
              if (context.dpToPxInt(topic.imageSize.width) < maxWidth) {
                lp.width = context.dpToPxInt(topic.imageSize.width)
                lp.height = context.dpToPxInt(topic.imageSize.height)
              } else {
                lp.width = maxWidth
                lp.height = (maxWidth / (topic.imageSize.width.toDouble() / topic.imageSize.height.toDouble())).toInt()
              }
            } else {
              // With no recorded height, the file's own aspect ratio sets the height.
              lp.width = maxWidth
              lp.height = (maxWidth / localFile.aspectRatio).toInt()
            }
          }
          layoutParams = lp
          // Loading is skipped when glideManager is null, but the layout size is still applied.
          glideManager?.let {
            it.load(localFile).into(itemViewBinding.sendIcon)
          }
        } else {
          visibility = View.GONE
        }
      }
    }

    private fun bindMarkers(topic: OutlinerTopic) {
      val context = itemViewBinding.root.context
      itemViewBinding.rightSlot.removeAllViews()
      // Markers are 20 dp wide but overlap by 5 dp, so each one takes 15 dp of what remains after
      // side padding, indentation and a 50 dp reserve. At 1080 px, 3 px per dp and level 2, that
      // gives (1080 - 96 - 144 - 150) / 45 = 15 markers. A negative result is clamped to 0, so no
      // markers show.
      val maxMarkersCount = (context.getScreenWidth() - context.dpToPxInt(16) * 2 - topic.level * context.dpToPxInt(24) - context.dpToPxInt(50)) / context.dpToPxInt(15)
      topic.markerIds.subList(0, min(topic.markerIds.size, maxMarkersCount.coerceAtLeast(0))).forEachIndexed { index, markId ->
        itemViewBinding.rightSlot.addView(
          ImageView(itemViewBinding.root.context).apply {
            layoutParams = LinearLayout.LayoutParams(context.dpToPxInt(20), context.dpToPxInt(20)).apply {
              gravity = Gravity.CENTER_VERTICAL
              if (index != 0) leftMargin = -context.dpToPxInt(5)
            }
            // Earlier markers get a higher Z, so each overlapping icon sits above the one after
            // it.
            ViewCompat.setZ(this, (topic.markerIds.size - index).toFloat())
            loadSnowbird(markerResolver.resolveMarker(markId))
          }
        )
      }
    }

    private fun targetRectOf(view: View): ContextMenuView.TargetRect {
      val (_, titleTop) = IntArray(2).apply {
        (recyclerView.context as Activity).findViewById<View>(ViewIds.contextMenuContainer).getLocationOnScreen(this)
      }
      val (x, y) = IntArray(2).apply {
        view.getLocationOnScreen(this)
      }
      // The y value is made relative to the context menu container's top on screen. For example, a
      // container at 200 and a row at 650 give 450.
      return ContextMenuView.TargetRect(x, y - titleTop, view.width, view.height)
    }

    // Title carried by this holder's pending message, used to cancel only that message.
    private var pendingTitle: String? = null

    /**
     * Kept in a field so that bind can detach and reattach this same instance.
     */
    private var textWatcher: TextWatcher =
      object : TextWatcher {
        override fun beforeTextChanged(
          s: CharSequence, start: Int,
          count: Int, after: Int
        ) {
        }

        override fun onTextChanged(
          s: CharSequence, start: Int,
          before: Int, count: Int
        ) {
        }

        override fun afterTextChanged(s: Editable) {
          itemViewBinding.root.context.apply {
            val newTitle = s.toString()
            // Nothing is posted when the text already matches the view model's title, for example
            // right after bind sets the stored title.
            if (newTitle != outlinerViewModel.getTopicTitle(bindingAdapterPosition)) {
              val message = handler.obtainMessage(1)
              // The position is captured now, at typing time, and the handler acts on it later.
              message.arg1 = bindingAdapterPosition
              message.obj = newTitle
              // Clearing the title is sent at once; any other edit waits 500 ms.
              val duration =
                if (TextUtils.isEmpty(s.toString())) 0L
                else 500L
              // The handler is shared by all rows, so removeMessages is given this holder's own
              // title instance, which Android matches by identity and which cancels only this
              // holder's last message. A burst of typing therefore sends one update, 500 ms after
              // the last change.
              pendingTitle?.let { handler.removeMessages(1, it) }
              pendingTitle = newTitle
              handler.sendMessageDelayed(message, duration)
            }
          }
        }
      }
  }

}
