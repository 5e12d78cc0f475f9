package app.editor.vm

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import android.view.View
import app.base.SingleLiveEvent
import net.fenbevo.donut.editor.model.Rect

/*
 * Property forms of TopicTitleViewModel's getters, in the names the title editor (TitleEditText)
 * uses, and the accessors it calls.
 */

val TopicTitleViewModel.initialTitle: String get() = getInitialTitle()
val TopicTitleViewModel.isTextChanged: Boolean get() = isTextChanged()
val TopicTitleViewModel.isUnedited: Boolean get() = isUnedited()
val TopicTitleViewModel.titleText: SingleLiveEvent<String> get() = getTitleText()
val TopicTitleViewModel.editing: SingleLiveEvent<Boolean> get() = getEditing()
@Suppress("UNCHECKED_CAST")
val TopicTitleViewModel.rect: LiveData<Rect> get() = getRect() as LiveData<Rect>

/** The title editor shows while its view model is detached (restartEditing) until endEditing. */
val TopicTitleViewModel.opened: LiveData<Boolean> get() = state.map { !it }

fun View.getTopicTitleVm(): TopicTitleViewModel = context.storeViewModel(TopicTitleViewModel::class.java)

/** The bridge to the page: commands go through the web view's view model. */
fun View.getEditorBridge(): ScaleViewModel = context.storeViewModel(ScaleViewModel::class.java)
