/*
 * Floating action menu driven by shared view models: if the documents view model reports isFree
 * when the view is built, the widget is hidden and gets no click listeners; otherwise the menu is
 * shown and wired up. The states view model's empty value expands or collapses the menu. Its error
 * value and the documents view model's isProLive value both hide or show the menu. Clicks are
 * turned into action objects and dispatched to the main view model; expand and collapse run only
 * when the observed empty value changes, never straight from a click.
 */
package net.fenbevo.donut.documentmanager.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import androidx.core.view.ViewCompat
import androidx.core.view.children

import com.github.clans.fab.FloatingActionButton

import app.common.observe
import app.ui.binding2.FabMenuBinding
import app.documents.ViewModels.getMainVmOf
import app.documents.ViewModels.getDocumentsVmOf
import app.documents.ViewModels.getStatesVmOf
import app.common.exts.fadeIn
import app.common.exts.fadeOut

import net.fenbevo.donut.documentmanager.action.CloseFab
import net.fenbevo.donut.documentmanager.action.CreateFile
import net.fenbevo.donut.documentmanager.action.CreateFolder
import net.fenbevo.donut.documentmanager.action.GotoQuickEntry
import net.fenbevo.donut.documentmanager.action.GotoTemplate
import net.fenbevo.donut.documentmanager.action.OpenFab

class Fab
@JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        FrameLayout(context, attrs, defStyleAttr) {
    // Set in initView, which runs before bindState and before any listener, since all of them read
    // it.
    private lateinit var binding: FabMenuBinding

    init {
        initView()
        bindState()
    }

    private fun bindState() {
        getStatesVmOf(this).run {
            // A true empty value expands the menu and false collapses it.
            observe(this@Fab, empty) { toggleBy(it) }
            observe(this@Fab, error) { updateByIsSearchMode(it) }
        }
        getDocumentsVmOf(this).run {
            // Both this and the error observer call disableMenu or enableMenu, so whichever emits
            // last decides, and a true from one can be undone by a false from the other.
            observe(this@Fab, isProLive()) { updateByIsSelecting(it) }
        }
    }

    private fun updateByIsSearchMode(it: Boolean) {
        if (it) disableMenu() else enableMenu()
    }

    private fun updateByIsSelecting(it: Boolean) {
        if (it) disableMenu() else enableMenu()
    }

    private fun initView() {
        val layoutInflater =
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        binding = FabMenuBinding.inflate(layoutInflater, this, true)
        // In the isFree case no listeners are set, so these buttons never dispatch anything.
        if (getDocumentsVmOf(this).isFree()) visibility = View.GONE
        else {
            enableMenu()
            resetIconAlpha()
            setClickListeners()
        }
    }

    private fun disableMenu() {
        binding.run {
            file.hideMenu(false)
            open.hide(false)
        }
    }

    private fun enableMenu() {
        binding.run {
            file.showMenu(false)
            open.show(false)
        }
    }

    // Turns off the menu's own icon animation and starts its icon invisible, because expand and
    // collapse animate that icon's rotation and alpha themselves.
    private fun resetIconAlpha() {
        binding.file.setIconAnimated(false)
        binding.file.menuIconView.alpha = 0F
    }

    private fun setClickListeners() {
        binding.open.setOnClickListener { dispatchClick(it) }
        binding.mask.setOnClickListener { dispatchClick(it) }
        (binding.file.children).filterIsInstance<FloatingActionButton>().forEach {
            it.setOnClickListener { dispatchClick(it) }
        }
    }

    // Any click but the one on the open button closes the menu first.
    private fun dispatchClick(it: View) {
        // The when yields the action to send after the close, and the trailing let dispatches it.
        // The mask branch yields null, so only CloseFab is sent. Any clicked child of file that is
        // not listed falls to else and sends CreateFile.
        when (it) {
            binding.open -> OpenFab()
            binding.mask -> {
                getMainVmOf(this).dispatch(CloseFab())
                null
            }
            binding.fabAdd -> {
                getMainVmOf(this).dispatch(CloseFab())
                CreateFolder()
            }
            binding.fabThird -> {
                getMainVmOf(this).dispatch(CloseFab())
                GotoTemplate()
            }
            binding.fabSecond -> {
                getMainVmOf(this).dispatch(CloseFab())
                GotoQuickEntry("fab")
            }
            else -> {
                getMainVmOf(this).dispatch(CloseFab())
                CreateFile()
            }
        }?.let { getMainVmOf(this).dispatch(it) }
    }

    private fun toggleBy(it: Boolean) {
        if (it) expand() else collapse()
    }

    private fun collapse() {
        binding.run {
            mask.fadeOut()
            // Made visible before animating, because expand sets it to GONE at the end of its own
            // animation.
            binding.open.visibility = View.VISIBLE
            // Rotates back to -90 and fades to full alpha; restoreOpenAlpha sets alpha to 1 once
            // more when the animation ends.
            binding.open.run {
                ViewCompat
                    .animate(this)
                    .rotation(-90F)
                    .alpha(1F)
                    .withEndAction { restoreOpenAlpha(binding) }
                    .start()
            }
            // The menu closes without animation while its icon turns to -90 and fades out, the
            // reverse of expand.
            file.close(false)
            file.menuIconView.run {
                ViewCompat.animate(this).rotation(-90F).alpha(0F).start()
            }
        }
    }

    private fun restoreOpenAlpha(binding: FabMenuBinding) {
        binding.open.run { alpha = 1F }
    }

    private fun expand() {
        binding.run {
            mask.fadeIn()
            // The open button fades out while turning to 90 and is set to GONE when done, so it
            // takes no clicks while the menu is open.
            open.run {
                ViewCompat
                    .animate(this)
                    .alpha(0F)
                    .rotation(90F)
                    .withEndAction { hideOpenButton(binding) }
                    .start()
            }
            file.open(true)
            file.menuIconView.run {
                // The icon is reset to -90 and alpha 0 first, so each expand animates the same
                // path to 0 degrees and full alpha whatever collapse left behind.
                setRotation(-90F)
                setAlpha(0F)
                ViewCompat.animate(this).rotation(0F).alpha(1F).start()
            }
        }
    }

    private fun hideOpenButton(binding: FabMenuBinding) {
        binding.open.visibility = View.GONE
    }
}
