/*
 * Shows the action menu for one document, as a popup anchored to a view on tablets or as an
 * expanded bottom sheet otherwise. getActions chooses the actions from the document's state and
 * binds each one to the document, and both menu forms are built from that list. The last shown
 * sheet and popup sit in companion fields shared by all instances, so dismissAll can close them.
 */
package net.fenbevo.doughnut.documentmanager.action

import adapters.DocumentMenuAdapter
import android.content.Context
import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.PopupMenu
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import models.Document
import models.Restorable
import net.fenbevo.doughnut.App
import net.fenbevo.doughnut.R
import net.fenbevo.doughnut.util.ResourceUtil

class ShowFileMenu(private val document: Document, private val anchor : View) : AbstractCheckStoragePermissionAction() {
    companion object {
        /**
         * Only the latest sheet and popup are held; a new show replaces the reference without
         * dismissing the old one.
         */
        private var dialog: DialogInterface? = null
        private var menu: PopupMenu? = null

        /**
         * Clears both fields after dismissing, so a repeat call does nothing.
         */
        fun dismissAll() {
            dialog?.dismiss()
            menu?.dismiss()
            menu = null
            dialog = null
        }

        /**
         * Opens the sheet at full height; the cast and the !! throw if the dialog is not a
         * BottomSheetDialog or lacks the design_bottom_sheet view.
         */
        private fun expandBottomSheet(dialog: DialogInterface) {
            val bottomSheet =
                (dialog as BottomSheetDialog)
                    .findViewById<View>(R.id.design_bottom_sheet)
            val behavior = BottomSheetBehavior.from(bottomSheet!!)
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
        }

        /**
         * Routes a popup choice through the menu action's dispatcher; returning true marks the
         * click as handled.
         */
        private fun handleItemClick(
            action: ShowFileMenu,
            fileAction: AbstractFileMenuAction,
            item: MenuItem
        ): Boolean {
            action.dispatcher.dispatch(fileAction)
            return true
        }
    }

    private fun createMenuView() : View {
        val inflater = context
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        val menuView =
            inflater.inflate(R.layout.document_file_menu, null)
        val titleView = menuView.findViewById<TextView>(R.id.title)
        val actionsView = menuView.findViewById<RecyclerView>(R.id.actions)

        titleView.visibility = View.VISIBLE
        titleView.text = document.displayName

        actionsView.adapter = DocumentMenuAdapter(getActions())
        actionsView.layoutManager = LinearLayoutManager(
            actionsView.context, RecyclerView.VERTICAL, false
        )

        return menuView
    }

    private fun getActions() : Array<AbstractFileMenuAction> {
        val defaultActions = arrayOf<AbstractFileMenuAction>(
            Rename(),
            Duplicate(),
            ShowMove(),
            Delete()
        )

        val defaultActionsMore = arrayListOf<AbstractFileMenuAction>(
            Share()
        )
        defaultActionsMore.addAll(defaultActions)
        // Inserting at index 4 of the five-item list gives Share, Rename, Duplicate, ShowMove,
        // ShowCipher, Delete.
        defaultActionsMore.add(4, ShowCipher())
        val actions = defaultActionsMore.toTypedArray()

        // Restorable is checked first, so it wins even for locked documents; locked documents lose
        // Share and ShowCipher.
        val menuActions = when {
            document is Restorable -> arrayOf<AbstractFileMenuAction>(
                Restore(),
                DeleteForever(),
            )
            !document.isLocked -> actions
            else -> defaultActions
        }

        menuActions.forEach { it.selected = document }

        return menuActions
    }

    private fun showBottomSheet() {
        val dialog = BottomSheetDialog(context)
        dialog.setContentView(createMenuView())
        // Expansion waits for the show listener, when the dialog is on screen.
        dialog.setOnShowListener {
            expandBottomSheet(it)
        }
        dialog.show()
        Companion.dialog = dialog
    }

    private fun showPopupMenu() {
        val menu = PopupMenu(context, anchor)

        getActions().forEach { action ->
            menu.menu.add(ResourceUtil.getString(action.resTag))
                .setOnMenuItemClickListener {
                handleItemClick(this, action, it)
            }
        }

        menu.show()

        Companion.menu = menu
    }

    override fun exec() {
        when (App.isTablet()) {
            true -> showPopupMenu()
            false -> showBottomSheet()
        }
    }
}
