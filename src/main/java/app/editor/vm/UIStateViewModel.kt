package app.editor.vm

import android.os.Looper
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.common.Loggable
import net.fenbevo.donut.editor.states.AddingRelationship
import net.fenbevo.donut.editor.states.BeforeFirstRender
import net.fenbevo.donut.editor.states.EditingLabel
import net.fenbevo.donut.editor.states.EditingLink
import net.fenbevo.donut.editor.states.EditingTitle
import net.fenbevo.donut.editor.states.Normal
import net.fenbevo.donut.editor.states.ShowingAttachmentMenu
import net.fenbevo.donut.editor.states.ShowingAudioRecorderPanel
import net.fenbevo.donut.editor.states.ShowingCipherView
import net.fenbevo.donut.editor.states.ShowingFormatPanel
import net.fenbevo.donut.editor.states.ShowingIcon
import net.fenbevo.donut.editor.states.ShowingInsert
import net.fenbevo.donut.editor.states.ShowingLinkMenu
import net.fenbevo.donut.editor.states.ShowingMathJaxPanel
import net.fenbevo.donut.editor.states.ShowingNotePanel
import net.fenbevo.donut.editor.states.ShowingPreview
import net.fenbevo.donut.editor.states.ShowingVelveVelPanel
import net.fenbevo.donut.editor.states.ShowingSearch
import net.fenbevo.donut.editor.states.ShowingSharePanel
import net.fenbevo.donut.editor.states.ShowingSheet
import net.fenbevo.donut.editor.states.ShowingSheetAddDialog
import net.fenbevo.donut.editor.states.ShowingSheetPopupMenu
import net.fenbevo.donut.editor.states.ShowingSheetRenameDialog
import net.fenbevo.donut.editor.states.ShowingTopicLinkMenu
import net.fenbevo.donut.editor.states.ShowingTopicLinkPanel
import net.fenbevo.donut.editor.states.SwitchingSheet
import net.fenbevo.donut.editor.states.UIState

class UIStateViewModel : ViewModel() {

    /**
     * stateLive is seeded with this same instance, so both start at BeforeFirstRender.
     */
    var state: UIState = BeforeFirstRender()
    val stateLive = MutableLiveData<UIState>(state)

    /**
     * Matches the exact class, so subclasses of the listed states do not count. The three
     * text-editing states also count as showing a panel.
     */
    val isPanelVisible get() = isEditingText() || state::class in arrayOf(
        ShowingIcon::class,
        ShowingSearch::class,
        ShowingCipherView::class,
        ShowingMathJaxPanel::class,
        ShowingNotePanel::class,
        AddingRelationship::class,
        ShowingFormatPanel::class,
        ShowingSheet::class,
        ShowingSharePanel::class,
        ShowingPreview::class,
        ShowingInsert::class,
        ShowingTopicLinkPanel::class,
        ShowingAudioRecorderPanel::class,
        ShowingVelveVelPanel::class
    )

    /**
     * Every class listed here is also in isPanelVisible. States such as ShowingCipherView or
     * ShowingPreview show a panel without the toolbar.
     */
    val isToolbarVisible get() = isEditingText() || state::class in arrayOf(
        ShowingIcon::class,
        ShowingNotePanel::class,
        ShowingFormatPanel::class,
        ShowingSheet::class,
        ShowingSearch::class,
        ShowingInsert::class,
        ShowingVelveVelPanel::class
    )

    /**
     * Uses `is`, so subclasses match, unlike the class lists above. It tests the argument, not the
     * current state.
     */
    fun isSheetState(state: UIState): Boolean =
        state is ShowingSheetPopupMenu || state is ShowingSheetRenameDialog
            || state is ShowingSheetAddDialog || state is SwitchingSheet
            || state is ShowingSheet

    fun isEditingText(): Boolean {
        return state::class in arrayOf(EditingLabel::class, EditingLink::class, EditingTitle::class)
    }

    // Only posts the next state; the current state is assigned through [state]
    fun transitionTo(next: UIState) {
        // Compares with equals. The class name is logged before the new state is posted.
        if (state == next) return
        Loggable.loggerFor("UIState").info("${state.javaClass.simpleName} -> ${next.javaClass.simpleName} ")
        if (Looper.myLooper() == Looper.getMainLooper()) stateLive.value = next else stateLive.postValue(next)
    }

    fun resetToNormal() {
        // This is a type check, so any Normal instance skips the transition, even one that may not
        // equal the fresh Normal() created below.
        if (state is Normal) return
        transitionTo(Normal())
    }

    /*
     * The editor activity drives the states: a requested state is switched in by the activity
     * (EditorActivity.switchTo), which then commits it here. The names below are the ones the
     * activity, the states and the bridge commands use.
     */
    private val history = ArrayDeque<UIState>()
    private var backTarget: UIState? = null

    /** Each state asked for; the activity switches to it. */
    val requestedState: MutableLiveData<UIState> get() = stateLive

    val current: UIState get() = state
    val currentState: UIState get() = state
    fun currentState(): UIState = state

    val isEditing: Boolean get() = isEditingText()

    /** Called by the activity once [next] has been switched in. */
    fun commit(next: UIState) {
        if (state != next && next !== backTarget) history.addLast(state)
        backTarget = null
        state = next
    }

    /** Asks for the state before the current one, or Normal when there is none. */
    fun back() {
        var previous = history.removeLastOrNull()
        while (previous != null && (previous == state || previous is BeforeFirstRender)) {
            previous = history.removeLastOrNull()
        }
        val target = previous ?: Normal()
        backTarget = target
        transitionTo(target)
    }

    fun popState() = back()

    fun changeTo(next: UIState) = transitionTo(next)
    fun changeState(next: UIState) = transitionTo(next)
    fun switchState(next: UIState) = transitionTo(next)
    fun switchTo(next: UIState) = transitionTo(next)
    fun postState(next: UIState) = transitionTo(next)

    fun resetState() = resetToNormal()
    fun reset() = resetToNormal()

    /** Asks for the current state again, so its views are shown again. */
    fun refresh() {
        stateLive.value = state
    }

    /** A context-menu popup stays open only for the menus that belong to it. */
    fun keepsPopup(next: UIState): Boolean =
        next is ShowingLinkMenu || next is ShowingAttachmentMenu || next is ShowingTopicLinkMenu

    /** A tap on the blank canvas leaves any state but the plain map (and the first load). */
    fun shouldResetOnBlankTap(): Boolean = state !is Normal && state !is BeforeFirstRender

    /** A tap on a topic first closes a shown panel or ends an edit. */
    fun shouldResetOnViewTap(): Boolean = isPanelVisible && state !is AddingRelationship

    /** Gives the focus back to the map: the note editor's back arrow leaves it. */
    fun refocus() = resetToNormal()

    /* Names the panels use. */

    fun get(): UIState = state

    /** Leaves any editing or panel for the plain map. */
    fun clearFocus() = resetToNormal()

    fun cancelAddingRelationship() {
        if (state is AddingRelationship) resetToNormal()
    }
}
