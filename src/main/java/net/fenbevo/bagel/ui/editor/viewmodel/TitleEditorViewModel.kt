/*
 * Holds the state of a title editor as Compose state: the session being edited, the text field
 * value with its styled spans, a current span style, the rich text style properties and a
 * fullscreen flag. edit stores a session and derives defaultStyle from it, and the defaultStyle
 * setter rebuilds richTextStyleProperties. Those properties pass every style change to
 * applyStyleEdit, which restyles the selected part of editedTitle and then transforms
 * currentStyle. startFullscreen supplies the text field value to edit before turning fullscreen
 * on, and close turns fullscreen off after the parent's close.
 */
package net.fenbevo.bagel.ui.editor.viewmodel

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.compositeOver
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.withStyle
import model.TitleEditSession
import net.fenbevo.bagel.common.OpenableVm
import richtext.DefaultRichTextStyleProperties
import richtext.RichTextStyleProperties
import style.DonutRichStyleDefaults
import util.toColor

class TitleEditorViewModel : OpenableVm() {
  /**
   * This initializer writes the backing field without running the setter. That matters because
   * richTextStylePropertiesState is declared further down and is not yet initialized at this
   * point.
   */
  var defaultStyle: SpanStyle = SpanStyle()
    private set(value) {
      field = value
      this.richTextStyleProperties = createStyleProperties()
    }

  /**
   * Starts as a copy of the initial defaultStyle. Later changes to defaultStyle reach it only when
   * resetStyle is called with null.
   */
  private val currentStyle: MutableState<SpanStyle> = mutableStateOf(value = this.defaultStyle)

  val editedTitle: MutableState<TextFieldValue> = mutableStateOf(value = TextFieldValue())

  /**
   * Reads and writes go through fullscreenState so Compose readers see changes. Within this class
   * it is set only by startFullscreen and close.
   */
  var fullscreen: Boolean
    get() {
      return this.fullscreenState.value
    }
    private inline set(value) {
      this.fullscreenState.value = value
    }

  private val fullscreenState: MutableState<Boolean> = mutableStateOf(value = false)

  /**
   * The session most recently passed to edit, or an empty TitleEditSession before the first call.
   */
  var next: TitleEditSession
    get() {
      return this.nextState.value
    }
    private inline set(value) {
      this.nextState.value = value
    }

  private val nextState: MutableState<TitleEditSession> = mutableStateOf(value = TitleEditSession())

  val richEditorBackground: Color
    get() {
      // The container colour is composited over the map colour, so a translucent container colour
      // lets the map colour show through. A null colour on either side becomes Color.Unspecified.
      val containerBackgroundColor: Color = this.next.containerStyle?.backgroundColor?.toColor() ?: Color.Unspecified
      val mapBackgroundColor: Color = this.next.mapBackgroundColor?.toColor() ?: Color.Unspecified
      return containerBackgroundColor.compositeOver(background = mapBackgroundColor)
    }

  var richTextStyleProperties: RichTextStyleProperties
    get() {
      return this.richTextStylePropertiesState.value
    }
    private inline set(value) {
      this.richTextStylePropertiesState.value = value
    }

  /**
   * Built once during construction, and afterwards replaced only through the defaultStyle setter.
   */
  private val richTextStylePropertiesState: MutableState<RichTextStyleProperties> = mutableStateOf(value = this.createStyleProperties())

  /**
   * Written only by syncText.
   */
  var syncedText: String = ""
    private set

  private fun createStyleProperties(): RichTextStyleProperties {
    // The returned properties hand each style change to applyStyleEdit.
    val onStyleChange: ((SpanStyle) -> SpanStyle) -> Unit = { transform -> applyStyleEdit(model = this, transform = transform) }
    return DefaultRichTextStyleProperties(onStyleChange = onStyleChange)
  }

  override fun close() {
    super.close()
    // The fullscreen flag is cleared after the parent's close has run.
    this.fullscreen = false
  }

  fun currentStyle(): SpanStyle = this.currentStyle.value

  fun edit(session: TitleEditSession) {
    this.next = session
    // The session is stored first, then defaultStyle is set, which also rebuilds
    // richTextStyleProperties. currentStyle is left unchanged here.
    defaultStyle = DonutRichStyleDefaults.toSpanStyle(style = session.defaultStyle).build()
  }

  /**
   * A null argument falls back to defaultStyle. For example, after edit loads a session,
   * resetStyle(null) restores that session's default span style.
   */
  fun resetStyle(style: SpanStyle?) {
    this.currentStyle.value = style ?: this.defaultStyle
  }

  fun startFullscreen(textFieldValue: TextFieldValue) {
    // Stores the value that applyStyleEdit later restyles, before switching fullscreen on.
    this.editedTitle.value = textFieldValue
    this.fullscreen = true
  }

  fun syncText(value: String) {
    this.syncedText = value
  }

  companion object {
    // Restyles the selected part of the edited title segment by segment, keeping each
    // segment's own style as the base, then applies the change to the current style.
    private fun applyStyleEdit(model: TitleEditorViewModel, transform: (SpanStyle) -> SpanStyle) {
      val editing: TextFieldValue = model.editedTitle.value
      val selection: TextRange = editing.selection
      // A collapsed selection, such as a bare cursor, leaves the text unchanged, and only
      // currentStyle is transformed below.
      if (!selection.collapsed) {
        val source: AnnotatedString = editing.annotatedString
        val start: Int = selection.min
        val end: Int = selection.max
        // A selection outside the text makes require throw IllegalArgumentException.
        require(start >= 0 && end <= source.text.length) { "Invalid range: $start-$end" }
        require(start < end) { "Invalid range: $start-$end" }
        val updated: AnnotatedString = buildAnnotatedString {
          // Text before the selection is copied with its spans, clipped at start.
          append(source, 0, start)
          var index: Int = start
          while (index < end) {
            // Only the first span in spanStyles that holds index is used, so where spans overlap,
            // the later ones at that position are ignored.
            val covering = source.spanStyles.firstOrNull { index in it.start until it.end }
            var segment: Pair<Int, SpanStyle?>
            if (covering != null) {
              segment = covering.end to covering.item
            } else {
              // Unstyled text runs up to the nearest style that starts after it, or to the end of the selection.
              segment = end to null
              for (range in source.spanStyles) {
                if (index < range.start && range.start < segment.first) {
                  segment = range.start to null
                }
              }
            }
            // Worked example: for text "abcdef" with bold on 1 to 4 and selection 2 to 5, index 2
            // is covered by bold, so "cd" gets transform(bold). Index 4 is uncovered, so "e" gets
            // transform(SpanStyle()), and the loop stops at 5.
            val segmentEnd: Int = segment.first
            withStyle(style = transform(segment.second ?: SpanStyle())) {
              append(text = source.subSequence(startIndex = index, endIndex = minOf(end, segmentEnd)).text)
            }
            // segmentEnd can pass end when the covering span runs beyond the selection, which ends
            // the loop.
            index = segmentEnd
          }
          // Text after the selection keeps its spans, including the tail of any span that was cut
          // at end.
          append(source, end, source.text.length)
        }
        // copy keeps the old selection and composition, so the same range stays selected after the
        // restyle.
        model.editedTitle.value = editing.copy(annotatedString = updated)
      }
      // currentStyle is transformed even when nothing is selected, so the change still applies to
      // whatever reads currentStyle next.
      model.currentStyle.value = transform(model.currentStyle.value)
    }
  }
}
