package net.fenbevo.donut.editor.ui.input

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * The input area of the editor's bottom editor (bottom_editor layout, BottomEditorBinding.input).
 * Nothing in the built editor reads or fills it beyond the binding, so it is a plain container.
 */
class Input @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs)
