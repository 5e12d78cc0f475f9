/*
 * Shows a document list for either a local folder or the trash, chosen by the PATH and
 * PROVIDER_TYPE intent extras. The base-class hooks initViews, loadData and setUp inflate the
 * binding, wire LiveData observers and hand the resolved document to the documents view model.
 * When PATH is empty the screen also gets a navigation drawer that follows user, subscription and
 * device status. Most input (menu items, back, toolbar navigation, search expand and collapse,
 * activity results) becomes an Action performed on the main view model, and the actions LiveData
 * comes back through exec, which runs each one against this activity.
 */
package net.fenbevo.donut.documentmanager

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.core.view.forEach
import androidx.drawerlayout.widget.DrawerLayout
import app.archive.AbstractDocument
import app.archive.Document
import app.archive.DocumentTreeFile
import app.base.BaseActivity
import app.common.AppPreferences
import app.common.CrashHandler
import app.common.IntentUtil
import app.common.NotchUtil
import app.common.observe
import app.common.observeAll
import app.common.showShortToast
import app.common.exts.getBaseName
import app.common.exts.getStringByTagWithSuffix
import app.common.exts.isTrue
import app.common.exts.setItemEnabled
import app.documents.ViewModels
import app.ui.binding2.DrawerDocumentsBinding
import editor.widget.UpdateChecker
import net.fenbevo.donut.R
import app.model.Password
import net.fenbevo.donut.document.model.ProviderType
import app.model.SortBy
import net.fenbevo.donut.common.ui.component.SortType
import net.fenbevo.donut.documentmanager.action.Action
import net.fenbevo.donut.documentmanager.action.Cipher
import net.fenbevo.donut.documentmanager.action.CloseFolder
import net.fenbevo.donut.documentmanager.action.GotoSignIn
import net.fenbevo.donut.documentmanager.action.OpenDrawer
import net.fenbevo.donut.documentmanager.action.PrepareFileSearch
import net.fenbevo.donut.documentmanager.action.PressBack
import net.fenbevo.donut.documentmanager.action.QuitFileSearch
import net.fenbevo.donut.documentmanager.action.ResumeWithResult
import net.fenbevo.donut.documentmanager.action.ShowDirectoryGuide
import net.fenbevo.donut.documentmanager.action.ShowKickedAlert
import net.fenbevo.donut.user.domain.DeviceStatus
import net.fenbevo.donut.user.domain.SubStatus
import net.fenbevo.donut.user.domain.User
import net.fenbevo.doughnut.ui.RatingDialog
import org.koin.androidx.viewmodel.ext.android.getViewModel
import purchase.UserViewModel

class DocumentManagerActivity : BaseActivity() {
    companion object Launcher {
        /**
         * A true trash flag picks TRASH, otherwise LOCAL; the default empty path opens the root
         * screen with the drawer, and a null shortcutName is passed through as is.
         */
        fun start(context: Context, trash: Boolean = false, path: String = "", shortcutName: String? = null) {
            val providerType = if (trash) ProviderType.TRASH else ProviderType.LOCAL
            IntentUtil.startActivityWith(
                context,
                DocumentManagerActivity::class.java,
                arrayOf("PATH" to path,
                "PROVIDER_TYPE" to providerType.name,
                "SHORTCUT_NAME" to shortcutName),
            )
        }
    }

    /**
     * Assigned in initViews; scheduleMenuCheck guards against reading it before then.
     */
    private lateinit var binding: DrawerDocumentsBinding
    /**
     * Kept from onCreateOptionsMenu so search-mode changes can hide items; while it is null those
     * changes only invalidate the menu.
     */
    private var optionsMenu: Menu? = null

    // ========== 生命周期方法 ==========

    override fun initViews() {
        binding = DrawerDocumentsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        applyThemeColors()
    }

    override fun loadData() {
        // Only the root screen gets a drawer; a subfolder screen gets a back arrow instead, set up
        // in initToolbar.
        if (isPathEmpty()) initDrawer()
        observeViewModel()
        // Posting defers the toolbar setup to a later turn of the main message queue instead of
        // running it inside loadData.
        binding.root.post { initToolbarLater() }
    }

    override fun setUp() {
        // Without a last directory the guide action is performed and no document is set on the
        // documents view model.
        if (!checkDirectoryAccess()) return
        ViewModels.getDocumentsVm(this).setDocument(getDocumentInfo())
        // Only the local root screen applies the shortcut name and checks for updates; a failed
        // update check is logged as a warning.
        if (isPathEmpty() && !isTrash()) {
            applyShortcutName()
            UpdateChecker.checkOnce(this) { logger.warn(it.message) }
        }
    }

    override fun onResume() {
        super.onResume()
        // Each resume clears selection mode and re-dispatches the current sort, so the list comes
        // back in the active order.
        ViewModels.getStatesVm(this).setSelecting(false)
        ViewModels.getStatesVm(this).dispatchCurrentSort()
        scheduleMenuCheck()
        showPendingDialogs()
    }

    // ========== Observe ViewModels ==========

    private fun observeViewModel() {
        observe(this, ViewModels.getStatesVm(this).isSearchMode) { updateByIsSearchMode(it) }
        observe(this, ViewModels.getMainVm(this).actions) { exec(it) }
        observe(this, ViewModels.getPasswordVm(this).cipherPassword) { updateByCipherPassword(it) }
        observe(this, ViewModels.getPasswordVm(this).cipherOpened) { updateByCipherOpened(it) }
    }

    /**
     * A password only triggers a Cipher action while cipherOpened holds true; otherwise it is
     * ignored here.
     */
    private fun updateByCipherPassword(password: Password) {
        if (ViewModels.getPasswordVm(this).cipherOpened.isTrue) {
            ViewModels.getMainVm(this).perform(Cipher(password))
        }
    }

    /**
     * Closing the cipher clears loading, which also unlocks the drawer through updateDrawerBy when
     * the drawer is set up.
     */
    private fun updateByCipherOpened(opened: Boolean) {
        if (!opened) {
            ViewModels.getStatesVm(this).setLoading(false)
        }
    }

    private fun onFolderCloseClick() {
        ViewModels.getMainVm(this).perform(CloseFolder())
    }

    /**
     * Leaving search (false or null) rebuilds the menu, so onPrepareOptionsMenu restores enabled
     * states and sort titles. While searching, every item except search is hidden, and null counts
     * as not searching.
     */
    private fun updateByIsSearchMode(searching: Boolean?) {
        if (searching != true) invalidateOptionsMenu()
        optionsMenu?.forEach {
            if (it.itemId != R.id.search) {
                it.isVisible = !(searching ?: false)
            }
        }
    }

    /**
     * A kicked device is signed out first, then the alert action runs; a null status does nothing.
     */
    private fun updateBy(status: DeviceStatus?) {
        if (status?.isKicked() == true) {
            val userVm = getViewModel<UserViewModel>()
            userVm.signOut()
            ViewModels.getMainVm(this).perform(ShowKickedAlert())
        }
    }

    /**
     * A null status counts as not subscribed, so upgrade shows and subscription hides.
     */
    private fun updateBy(status: SubStatus?) {
        val isProUser = status?.isValid ?: false
        binding.navigationView.menu.let {
            it.findItem(R.id.upgrade).isVisible = !isProUser
            it.findItem(R.id.subscription).isVisible = isProUser
        }
    }

    /**
     * Exactly one of the sign-in button and the name shows: sign-in when there is no user, the
     * name otherwise.
     */
    private fun updateBy(user: User?) {
        val headerView = binding.navigationView.getHeaderView(0)
        headerView.findViewById<View>(R.id.signIn).apply {
            visibility = if (user == null) View.VISIBLE else View.GONE
        }
        headerView.findViewById<TextView>(R.id.name).apply {
            visibility = if (user == null) View.GONE else View.VISIBLE
            user?.let { text = it.name }
        }
    }

    // ========== 导航菜单 ==========

    private fun setupNavigationDrawer() {
        binding.navigationView.setNavigationItemSelectedListener { handleNavigationItem(it) }
        binding.navigationView.getHeaderView(0).apply {
            findViewById<View>(R.id.signIn).setOnClickListener { onSignInClicked() }
        }
    }

    /**
     * If the property is not yet set, the check is silently skipped for this call;
     * initNavigationView schedules it again.
     */
    private fun scheduleMenuCheck() {
        // binding may not be initialized yet
        try {
            binding.navigationView.post { checkCurrentMenuItem() }
        } catch (e: UninitializedPropertyAccessException) {
        }
    }

    private fun checkCurrentMenuItem() {
        // The checked drawer item follows the provider type: trash for TRASH, documents for LOCAL.
        val menuItemId = if (isTrash()) R.id.trash else R.id.documents
        binding.navigationView.menu.findItem(menuItemId).isChecked = true
    }

    /**
     * Always reports the item as handled, whatever onMenuItemSelected returns, unlike
     * onOptionsItemSelected, which uses that result.
     */
    private fun handleNavigationItem(item: MenuItem) = ViewModels.getMainVm(this)
        .onMenuItemSelected(item.itemId).let { true }

    private fun onSignInClicked() = ViewModels.getMainVm(this).perform(GotoSignIn())

    private fun initDrawer() {
        initNavigationView()
        binding.drawer.addDrawerListener(object : DrawerLayout.SimpleDrawerListener() {
            // refreshing follows the drawer: true while it is open, false once it closes.
            override fun onDrawerClosed(drawerView: View) {
                super.onDrawerClosed(drawerView)
                ViewModels.getStatesVm(this@DocumentManagerActivity).stopRefreshing()
            }

            override fun onDrawerOpened(drawerView: View) {
                super.onDrawerOpened(drawerView)
                ViewModels.getStatesVm(this@DocumentManagerActivity).startRefreshing()
            }
        })
        val userVm = getViewModel<UserViewModel>()
        // User and subscription changes update the drawer header and menu items.
        observeAll(this, userVm.user) { updateBy(it) }
        observeAll(this, userVm.getSubStatus()) { updateBy(it) }
        observe(this, userVm.deviceStatus) { updateBy(it) }
        val statesVm = ViewModels.getStatesVm(this)
        // This pairs with the drawer listener: a refreshing value from the view model opens or
        // closes the drawer, and opening or closing it by hand writes refreshing back.
        observe(this, statesVm.refreshing) { openDrawerBy(it) }
        // While loading, the drawer is locked closed so it cannot be swiped open.
        observe(this, statesVm.loading) { updateDrawerBy(it) }
    }

    private fun initNavigationView() {
        // A null tint list leaves the menu icons in their own colours.
        binding.navigationView.itemIconTintList = null
        setupNavigationDrawer()
        scheduleMenuCheck()
    }

    // ========== Toolbar ==========

    override fun initToolbar() {
        setSupportActionBar(binding.toolbar)
        binding.toolbar.apply {
            setOnClickListener { onToolbarClick() }
            // At the root, the menu icon opens the drawer through an action and a trash root gets
            // the trash title; in a subfolder, the back arrow closes the folder and the title
            // comes from the documents view model.
            if (isPathEmpty()) {
                if (isTrash()) setTitle(R.string.trash)
                setNavigationIcon(R.drawable.ic_menu)
                setNavigationOnClickListener { onDrawerNavClick() }
            } else {
                setNavigationIcon(R.drawable.ic_back)
                setNavigationOnClickListener { onFolderCloseClick() }
                title = ViewModels.getDocumentsVm(this@DocumentManagerActivity).title
            }
        }
    }

    /**
     * Tapping anywhere on the toolbar scrolls the list back to the top.
     */
    private fun onToolbarClick() = binding.documentsView.scrollToTop()

    private fun onDrawerNavClick() = ViewModels.getMainVm(this).perform(OpenDrawer())

    private fun checkDirectoryAccess(): Boolean {
        val hasDir = DocumentTreeFile.hasLastDirectory
        if (!hasDir) ViewModels.getMainVm(this).perform(ShowDirectoryGuide())
        return hasDir
    }

    private fun getProviderType(): ProviderType {
        val typeName = intent.getStringExtra("PROVIDER_TYPE")
        // Anything other than exactly "LOCAL" becomes TRASH, including a missing extra: no
        // PROVIDER_TYPE gives null, which gives TRASH.
        return if (typeName == ProviderType.LOCAL.name) ProviderType.LOCAL else ProviderType.TRASH
    }

    private fun getDocumentInfo(): AbstractDocument {
        // PATH must be present; start always supplies it, defaulting to "", but an intent without
        // it makes this throw.
        val path: String = intent.getStringExtra("PATH")!!
        return Document.fromPath(path, isTrash())
    }

    private fun applyShortcutName() {
        ViewModels.getMainVm(this).setShortcutName(intent.getStringExtra("SHORTCUT_NAME"))
    }

    private fun isPathEmpty(): Boolean {
        // Both a missing and an empty PATH count as the root screen.
        return intent.getStringExtra("PATH").isNullOrEmpty()
    }

    private fun isTrash(): Boolean {
        return getProviderType() == ProviderType.TRASH
    }

    private fun openDrawerBy(isOpen: Boolean) {
        if (isOpen) {
            // Each time the drawer opens, the documents item is retitled to the base name of the
            // last directory.
            if (DocumentTreeFile.hasLastDirectory) {
                binding.navigationView.menu.findItem(R.id.documents)
                    ?.title = DocumentTreeFile.lastDirectory?.getBaseName()
            }
            binding.drawer.openDrawer(GravityCompat.START)
        } else {
            binding.drawer.closeDrawers()
        }
    }

    private fun updateDrawerBy(isLocked: Boolean) {
        binding.drawer.setDrawerLockMode(
            if (isLocked) DrawerLayout.LOCK_MODE_LOCKED_CLOSED
            else DrawerLayout.LOCK_MODE_UNLOCKED
        )
    }

    // ========== UI 工具方法 ==========

    private fun exec(action: Action) {
        // The success log runs only after start returns. Any exception is logged, its message (if
        // any) is shown as a toast and it is recorded, so a failing action does not crash the
        // activity.
        try {
            action.start(this)
            logger.info("Exec ${action.javaClass.simpleName}")
        } catch (e: Exception) {
            logger.error("Failed to exec ${action.javaClass.simpleName}", e)
            e.message?.let { showShortToast(it) }
            CrashHandler.recordException(e)
        }
    }

    private fun applyThemeColors() {
        // Colours are changed only on devices with a notch; otherwise the theme defaults stay.
        if (!NotchUtil.hasNotch(this)) return

        window.statusBarColor = ContextCompat.getColor(this, R.color.status_bar)
        binding.drawer.apply {
            setBackgroundColor(ContextCompat.getColor(context, R.color.drawer_background))
        }
    }

    private fun initToolbarLater() = initToolbar()

    private fun showPendingDialogs() {
        // Each flag is reset before the dialog is tried, so one trigger gives one attempt; when
        // both flags are set, tryToShow is called twice in one resume.
        if (ViewModels.getStatesVm(this).isPending) {
            ViewModels.getStatesVm(this).setPending(false)
            RatingDialog.tryToShow(this)
        }
        val isQuited = AppPreferences.getBoolean("isQuitAfterSave", false)
        if (isQuited) {
            AppPreferences.putBoolean("isQuitAfterSave", false)
            RatingDialog.tryToShow(this)
        }
    }

    // ========== 搜索相关 ==========

    private fun setupSearchExpandListener(menu: Menu) {
        // Collapsing always succeeds and quits search. Expanding is refused (false) when there is
        // no last directory, and the guide is shown instead of preparing the search.
        menu.findItem(R.id.search)?.setOnActionExpandListener(object : MenuItem.OnActionExpandListener {
            override fun onMenuItemActionCollapse(item: MenuItem): Boolean {
                ViewModels.getMainVm(this@DocumentManagerActivity).perform(QuitFileSearch())
                return true
            }

            override fun onMenuItemActionExpand(item: MenuItem): Boolean {
                val result = DocumentTreeFile.hasLastDirectory
                ViewModels.getMainVm(this@DocumentManagerActivity)
                    .perform(if (result) PrepareFileSearch() else ShowDirectoryGuide())
                return result
            }
        })
    }

    private fun setupSearchView(menu: Menu) {
        // The safe cast leaves searchView null if the inflated action view is not a SearchView,
        // and the listener setup is then skipped.
        val searchView = menu.findItem(R.id.search)?.apply {
            setActionView(R.layout.search_view)
        }?.actionView as? SearchView
        searchView?.apply {
            // Max width lets the search field fill the toolbar instead of the default width.
            setMaxWidth(Int.MAX_VALUE)
            setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                // Returning false leaves submit to SearchView's default handling; filtering
                // happens per keystroke below.
                override fun onQueryTextSubmit(query: String): Boolean = false

                override fun onQueryTextChange(newText: String): Boolean {
                    // Each keystroke updates the query and re-dispatches the sort, so the filtered
                    // list keeps the current order.
                    ViewModels.getDocumentsVm(this@DocumentManagerActivity).setQuery(newText)
                    ViewModels.getStatesVm(this@DocumentManagerActivity).dispatchCurrentSort()
                    return true
                }
            })
        }
    }

    /**
     * Select and sort are enabled only when the document list is non-empty; a null list value
     * leaves them unchanged.
     */
    private fun setEnabledForMenuItems(menu: Menu, enabled: Boolean) {
        intArrayOf(R.id.select, R.id.sort).forEach { menuItemId ->
            menu.findItem(menuItemId)?.let { menuItem ->
                menuItem.setItemEnabled(enabled)
            }
        }
    }

    private fun updateSortMenuTitles(menu: Menu, sortBy: SortBy) {
        // NAME maps to the name item and every other SortType to the time item. Only the active
        // type gets an arrow: with sortBy NAME reversed, the name item ends in "↓" and the other
        // item gets an empty suffix.
        SortType.values().forEach { sortType ->
            val menuItem = menu.findItem(if (sortType == SortType.NAME) R.id.sort_by_name else R.id.sort_by_time)
            val sortIndicator = when (sortBy.type == sortType) {
                true -> if (sortBy.reversed) "↓" else "↑"
                else -> ""
            }
            menuItem?.title = getStringByTagWithSuffix("sort_by_${sortType.tag}", sortIndicator)
        }
    }

    // ========== 菜单回调 ==========

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        optionsMenu = menu
        // Trash and documents screens inflate different option menus from the same setup.
        val menuResId = if (isTrash()) R.menu.trash_options else R.menu.documents_options
        menuInflater.inflate(menuResId, menu)
        setupSearchExpandListener(menu)
        setupSearchView(menu)
        ViewModels.getDocumentsVm(this).documents.value?.let { selectedFiles ->
            setEnabledForMenuItems(menu, selectedFiles.isNotEmpty())
        }
        return super.onCreateOptionsMenu(menu)
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        val documentsVm = ViewModels.getDocumentsVm(this)
        documentsVm.documents.value?.let { selectedFiles ->
            setEnabledForMenuItems(menu, selectedFiles.isNotEmpty())
        }
        ViewModels.getStatesVm(this).sortBy.value?.let { sortBy ->
            updateSortMenuTitles(menu, sortBy)
        }
        // Create shows only once documents are loaded and no filter is applied.
        menu.findItem(R.id.create)?.isVisible = documentsVm.isLoaded && !documentsVm.isFiltering
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val vm = ViewModels.getMainVm(this)
        // The main view model gets the item first; the default handling runs only if it returns
        // false.
        return vm.onMenuItemSelected(item.itemId) || super.onOptionsItemSelected(item)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // The documents view is refreshed after every configuration change this activity receives.
        binding.documentsView.refresh()
        logger.info("On configuration changed.")
    }

    override fun onBackPressed() {
        // The default back handling is not called here, so any closing or navigation comes only
        // from the PressBack action.
        ViewModels.getMainVm(this).perform(PressBack())
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, resultData: Intent?) {
        super.onActivityResult(requestCode, resultCode, resultData)
        val uri = resultData?.data
        // Cancelled results and results without a data URI are dropped; otherwise the URI and the
        // request code go to the main view model.
        if (resultCode == Activity.RESULT_OK && uri != null) {
            ViewModels.getMainVm(this).perform(ResumeWithResult(uri, requestCode))
        }
    }
}
