/*
 * Shows the action menu for one document, either as a fully expanded bottom sheet or, while
 * RecreateFlags.restartPending is set, as a popup anchored to the given view. Both paths get their
 * entries from createActions, which picks the action set by document kind and gives every action
 * this document. The companion keeps the last dialog and popup shown by any instance, so
 * dismissAll can close them from elsewhere. Showing a new menu replaces those references without
 * closing the earlier ones.
 */
package net.fenbevo.donut.documentmanager.action

import android.content.Context
import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.PopupMenu
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.archive.Document
import app.archive.Restorable
import app.base.RecreateFlags
import app.common.getStringId
import app.document.ui.ActionListAdapter
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import app.service.Ids
import app.service.Layouts

class ShowFileMenu(private val document: Document, private val anchor: View) :
    AbstractCheckStoragePermissionAction() {
    companion object {
        /**
         * Shared by all instances, and written by each show call.
         */
        private var currentDialog: DialogInterface? = null
        private var currentPopupMenu: PopupMenu? = null

        /**
         * Dismisses both menus first, then clears the references, so a repeated call does nothing.
         */
        fun dismissAll() {
            currentDialog?.dismiss()
            currentPopupMenu?.dismiss()
            currentDialog = null
            currentPopupMenu = null
        }
    }

    private fun createMenuView(): View {
        val menu = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)
        val view = (menu as LayoutInflater).inflate(Layouts.fileMenu, null)
        view.findViewById<TextView>(Ids.title).apply {
            visibility = View.VISIBLE
            text = document.title()
        }
        val list = view.findViewById<RecyclerView>(Ids.actionList)
        list.adapter = ActionListAdapter(createActions())
        list.layoutManager = LinearLayoutManager(list.context, RecyclerView.VERTICAL, false)
        return view
    }

    /**
     * There are three outcomes. A Restorable document gets Restore, DeleteForever. An unrestricted
     * document gets Share, Rename, Duplicate, ShowMove, ShowCipher, Delete. A restricted one keeps
     * only the four base actions.
     */
    private fun createActions(): Array<AbstractFileMenuAction> {
        var actions = arrayOf<AbstractFileMenuAction>(
            Rename(),
            Duplicate(),
            ShowMove(),
            Delete()
        )
        val ls = arrayListOf<AbstractFileMenuAction>(Share())
        ls.addAll(actions)
        // Share sits at index 0, so index 4 puts ShowCipher between ShowMove and Delete.
        ls.add(4, ShowCipher())
        val withShare = ls.toTypedArray()
        val restore = arrayOf<AbstractFileMenuAction>(
            Restore(),
            DeleteForever()
        )

        // restorable documents only offer the restore actions
        when {
            document is Restorable -> actions = restore
            !document.isRestricted() -> actions = withShare
        }
        // The document must be set here, because actions are built without one and read it only
        // when executed.
        actions.forEach { it.document = document }
        return actions
    }

    private fun showBottomSheet() {
        val dialog = BottomSheetDialog(context).apply {
            setContentView(createMenuView())
            // Expands in the show listener, since the sheet view is looked up on the shown dialog;
            // the sheet then opens at full height rather than collapsed.
            setOnShowListener { expandBottomSheet(it) }
            show()
        }
        dialog.apply { currentDialog = this }
    }

    private fun expandBottomSheet(di: DialogInterface) {
        di as BottomSheetDialog
        // The non-null cast throws if the layout has no view with this id.
        val bottomSheet = di.findViewById<View>(Ids.bottomSheet) as View
        BottomSheetBehavior.from(bottomSheet).apply {
            state = BottomSheetBehavior.STATE_EXPANDED
        }
    }

    private fun showPopupMenu() {
        PopupMenu(context, anchor).apply {
            val actions = createActions()
            actions.forEach {
                // Each item is labelled from the action's resTag, and a click runs it through
                // actionManager. Returning true marks the click as handled.
                menu.add(getStringId(it.resTag))
                    .setOnMenuItemClickListener { _ ->
                        actionManager.exec(it)
                        true
                    }
            }
            show()
        }.apply { currentPopupMenu = this }
    }

    override fun exec() {
        if (RecreateFlags.restartPending) showPopupMenu() else showBottomSheet()
    }
}
