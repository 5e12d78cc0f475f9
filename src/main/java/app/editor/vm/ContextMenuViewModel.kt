package app.editor.vm

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import app.base.BaseViewModel
import app.common.exts.notifyChanged
import editor.actions.ActionLists
import net.fenbevo.donut.editor.ui.ContextMenuView

class ContextMenuViewModel : BaseViewModel() {
    init { attach() } // closed until a state opens its panel (a panel shows while detached)
    private val menuItems = MutableLiveData<List<String>>()
    private val menuTarget = MutableLiveData<ContextMenuView.TargetRect>()
    private var menuIndex = 0
    fun getMenuItems(): MutableLiveData<List<String>> {
        return menuItems
    }

    fun getMenuTarget(): MutableLiveData<ContextMenuView.TargetRect> {
        return menuTarget
    }

    fun getMenuIndex(): Int {
        return menuIndex
    }

    fun setMenuIndex(id: Int) {
        menuIndex = id
    }

    fun showAttachmentMenu(rect: ContextMenuView.TargetRect?, isFenbeVo: Boolean) {
        // A null rect keeps the last target and only re-notifies it, so the previous position is
        // reused.
        if (rect == null) {
            notifyChanged(menuTarget)
        } else {
            menuTarget.postValue(rect)
        }
        // Items go into a fresh list, so removing OPEN_FENBEVO_ATTACHMENT for non-FenbeVo attachments
        // leaves ActionLists.attachmentActions untouched.
        menuItems.postValue(ArrayList<String>().also {
            it.addAll(ActionLists.attachmentActions)
            if (!isFenbeVo) it.remove("OPEN_FENBEVO_ATTACHMENT")
        })
        detach()
    }

    fun showMenu(enables: ArrayList<String>, rect: ContextMenuView.TargetRect) {
        menuItems.postValue(enables)
        menuTarget.postValue(rect)
        detach()
    }

    fun showTopicMenu(rect: ContextMenuView.TargetRect?) {
        if (rect == null) {
            notifyChanged(menuTarget)
        } else {
            menuTarget.postValue(rect)
        }

        menuItems.postValue(ArrayList<String>().also {
            it.addAll(ActionLists.linkActions)
        })
        detach()
    }

    fun showMenuItems(enables: List<String>, rect: ContextMenuView.TargetRect) {
        menuTarget.postValue(rect)
        menuItems.postValue(enables)
        detach()
    }

    fun showCanvasMenu(rect: ContextMenuView.TargetRect?) {
        if (rect == null) {
            notifyChanged(menuTarget)
        } else {
            menuTarget.postValue(rect)
        }
        menuItems.postValue(ArrayList<String>().also {
            it.addAll(ActionLists.topicLinkActions)
        })
        detach()
    }

    /* The names that the editor activity, the UI states and the bridge commands use. */

    /** The toolbar's height when it shows, so the menu stays below it. */
    val topOffset = MutableLiveData<Int>(0)

    /** A menu shows while it has items (read at once, and followed while observed). */
    val isShowing: MutableLiveData<Boolean>
        get() = MediatorLiveData(menuItems.value?.isNotEmpty() == true).apply {
            addSource(menuItems) { value = it.isNotEmpty() }
        }

    fun menuShown(): MutableLiveData<Boolean> = isShowing

    // The items tell whether the menu shows; a dismissed menu is closed (attached) too, so that
    // Back and Esc, which close the first open panel, don't stop at a menu already gone.
    fun dismiss() {
        menuItems.value = emptyList()
        attach()
    }

    fun hideMenu() = dismiss()

    fun show(items: List<String>, rect: ContextMenuView.TargetRect) = showMenuItems(items, rect)

    fun showMenu(items: List<String>, rect: ContextMenuView.TargetRect) = showMenuItems(items, rect)

    fun setTargetRect(rect: ContextMenuView.TargetRect?) {
        if (rect != null) menuTarget.value = rect
    }

    fun setTopOffset(offset: Int) {
        topOffset.value = offset
    }

    /* Names the context menu view uses. */

    val enables: MutableLiveData<List<String>> get() = menuItems
    val position: MutableLiveData<ContextMenuView.TargetRect> get() = menuTarget
    val menuOffset: MutableLiveData<Int> get() = topOffset
}
