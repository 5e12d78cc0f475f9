/*
 * Hosts the document browser screen for either a local folder or the trash, choosing which from
 * intent extras that start puts on the intent. Lifecycle callbacks and view listeners mostly turn
 * user input into Action objects dispatched to the action store. Actions the store emits come back
 * through an observer set up in subscribeVms and run in execute. The document, view, action and
 * cipher stores from StoreProvider hold the shared state, and the activity observes their LiveData
 * to drive the drawer, menus, search mode and toolbar. Storage permission gates opening the
 * document source: initData stops if it is missing, and onRequestPermissionsResult opens the
 * source once it is granted.
 */
package net.fenbevo.doughnut.documentmanager

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import databinding.DocumentManagerBinding
import documents.Document
import documents.PathDocument
import models.Password
import models.SortOption
import net.fenbevo.doughnut.App
import net.fenbevo.doughnut.R
import net.fenbevo.doughnut.document.model.DocumentProviderType
import net.fenbevo.doughnut.document.model.SortOrder
import net.fenbevo.doughnut.documentmanager.action.Action
import net.fenbevo.doughnut.documentmanager.action.Cipher
import net.fenbevo.doughnut.documentmanager.action.CloseFolder
import net.fenbevo.doughnut.documentmanager.action.GotoSignIn
import net.fenbevo.doughnut.documentmanager.action.OpenDrawer
import net.fenbevo.doughnut.documentmanager.action.PrepareFileSearch
import net.fenbevo.doughnut.documentmanager.action.PressBack
import net.fenbevo.doughnut.documentmanager.action.QuitFileSearch
import net.fenbevo.doughnut.documentmanager.action.ResumeWithResult
import net.fenbevo.doughnut.documentmanager.action.ShowKickedAlert
import net.fenbevo.doughnut.ui.RatingDialog
import net.fenbevo.doughnut.user.domain.DeviceStatus
import net.fenbevo.doughnut.user.domain.SubStatus
import net.fenbevo.doughnut.user.domain.User
import net.fenbevo.doughnut.util.ActivityLauncher
import net.fenbevo.doughnut.util.BaseActivity
import net.fenbevo.doughnut.util.ErrorReporter
import net.fenbevo.doughnut.util.MenuItemUtils
import net.fenbevo.doughnut.util.ResourceUtil
import net.fenbevo.doughnut.util.StoragePermissions
import net.fenbevo.doughnut.util.Toaster
import net.fenbevo.doughnut.util.UpdateChecker
import net.fenbevo.doughnut.util.isTrue
import net.fenbevo.doughnut.util.observe
import net.fenbevo.doughnut.util.observeNotNull
import org.koin.androidx.viewmodel.ext.android.getViewModel
import preferences.Preferences
import signin.SignInViewModel
import stores.StoreProvider

class DocumentManagerActivity : BaseActivity() {

    /**
     * Assigned in setContentView. Code that can run before that must guard against the failing
     * lateinit access, as postCheckMenu does.
     */
    private lateinit var binding: DocumentManagerBinding
    /**
     * Kept from onCreateOptionsMenu so that updateSearchMenu can change item visibility later. It
     * stays null until the menu is first created.
     */
    private var menu: Menu? = null

    /**
     * Intent extra keys shared by start and by the getters that read the launching intent.
     */
    companion object {
        private const val PATH_KEY = "PATH"
        private const val PROVIDER_TYPE_KEY = "PROVIDER_TYPE"
        private const val SHORTCUT_NAME_KEY = "SHORTCUT_NAME"

        fun start(
            context: Context,
            trash: Boolean = false,
            path: String = "",
            shortcutName: String? = null
        ) {
            // The trash flag only selects the provider type. Its enum name is what travels in the
            // extra, and getProviderType compares against it. A call with all defaults opens the
            // local root: empty path, LOCAL type and no shortcut name.
            val type = if (trash) DocumentProviderType.TRASH else DocumentProviderType.LOCAL
            ActivityLauncher.launch(
                context,
                DocumentManagerActivity::class.java,
                PATH_KEY to path,
                PROVIDER_TYPE_KEY to type.name,
                SHORTCUT_NAME_KEY to shortcutName,
            )
        }
    }

    override fun setContentView() {
        binding = DocumentManagerBinding.inflate(layoutInflater)

        setContentView(binding.root)

        setupStatusBar()
    }

    override fun initData() {
        // Without permission nothing is opened here; onRequestPermissionsResult opens the document
        // source after the user grants it.
        if (!hasStoragePermission()) return

        StoreProvider.documentStore(this).open(createDocumentSource())

        // Only the local root opens a shortcut and runs the first-launch check. A subfolder or the
        // trash returns here and skips logStartupError.
        if (isPathEmpty() && !isTrash) openShortcut() else return

        logStartupError()
    }

    override fun initView() {
        // Only the root screen, with an empty path, gets the navigation drawer and its sign-in
        // observers.
        if (isPathEmpty()) setupDrawer()
        subscribeVms()
        // Posted so that the toolbar is set up after the root view has been laid out.
        binding.root.post {
            refreshToolbar()
        }
    }

    private fun setupStatusBar() {
        // With a custom status bar, the window's bar becomes transparent and the drawer's
        // primary-colour background shows beneath it.
        if (App.hasCustomStatusBar()) {
            window.statusBarColor = ContextCompat.getColor(this, R.color.trans)
            binding.drawer.run {
                setBackgroundColor(ContextCompat.getColor(context, R.color.primary))
            }
        }
    }

    /**
     * Read from the intent on every access rather than cached.
     */
    private val isTrash get() = getProviderType() == DocumentProviderType.TRASH

    private fun isPathEmpty() = intent.getStringExtra(PATH_KEY).isNullOrEmpty()

    private fun getProviderType(): DocumentProviderType {
        val type = intent.getStringExtra(PROVIDER_TYPE_KEY)
        // Anything other than the exact LOCAL name, including a missing extra, resolves to TRASH.
        // For example, a null extra fails the comparison and yields TRASH.
        return if (type != DocumentProviderType.LOCAL.name) DocumentProviderType.TRASH
        else DocumentProviderType.LOCAL
    }

    // requestIfDenied returns true while the storage permission still has to be granted
    private fun hasStoragePermission() = !StoragePermissions.requestIfDenied(this)

    private fun openShortcut() {
        StoreProvider.actionStore(this).openShortcut(intent.getStringExtra(SHORTCUT_NAME_KEY))
    }

    private fun logStartupError() {
        // The flag is cleared before the check runs, so the update check happens at most once
        // while App.isFirstLaunch stays false.
        if (!App.isFirstLaunch) return
        App.isFirstLaunch = false

        // The callback only logs the error's message.
        UpdateChecker.check(this) {
            logger.error(it.message)
        }
    }

    private fun createDocumentSource(): Document {
        // The PATH extra must be present. start always supplies one, defaulting to the empty
        // string, which isPathEmpty treats as the root.
        val path = intent.getStringExtra(PATH_KEY)!!
        return PathDocument.create(path, isTrash)
    }

    override fun onResume() {
        super.onResume()

        // Every resume starts outside search mode.
        StoreProvider.viewStore(this).setSearchMode(false)

        StoreProvider.documentStore(this).run {
            // Reopens the source only when nothing is open yet, for instance when initData
            // returned early because permission was still pending.
            if (currentUri == Uri.EMPTY) open(createDocumentSource())
        }
        StoreProvider.viewStore(this).refresh()

        postCheckMenu()
        showRatingIfNeeded()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        val uri = data?.data
        // Only successful results that carry a Uri are forwarded. The request code travels with
        // the Uri so the action can tell which request it answers.
        if (resultCode == Activity.RESULT_OK && uri != null) {
            StoreProvider.actionStore(this).dispatch(ResumeWithResult(uri, requestCode))
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        this.menu = menu

        // Trash and local screens inflate different menus, which is why item lookups below
        // tolerate absent ids.
        val menuRes = if (isTrash) R.menu.document_trash else R.menu.document_local
        menuInflater.inflate(menuRes, menu)
        setupSearchExpand(menu)
        setupSearchView(menu)

        // Select and empty are enabled only when the current list has documents. If the list has
        // not loaded yet, the items keep their inflated state.
        StoreProvider.documentStore(this).documents.value?.let {
            setMenuItemsEnabled(menu, it.isNotEmpty())
        }

        return super.onCreateOptionsMenu(menu)
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        StoreProvider.documentStore(this).documents.value?.let {
            setMenuItemsEnabled(menu, it.isNotEmpty())
        }
        // Sort titles are rebuilt on every prepare so that the arrow follows the current sort
        // option.
        StoreProvider.viewStore(this).sortOption.value?.let { updateSortMenu(menu, it) }
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The action store gets the first chance at the item; ids it does not handle fall through
        // to the default handling.
        return StoreProvider.actionStore(this).onMenuItem(item.itemId) || super.onOptionsItemSelected(item)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        // The list is relaid out 50 ms after the change rather than immediately.
        binding.root.postDelayed({ onConfigChangedPost() }, 50L)
        logger.info("On configuration changed.")
    }

    private fun onConfigChangedPost() {
        binding.documentList.relayout()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // This checks the permission itself rather than grantResults, so any request code leads to
        // opening the source once storage access is granted.
        if (StoragePermissions.isGranted(this)) {
            StoreProvider.documentStore(this).open(createDocumentSource())
            logger.info("Granted storage permission.")
        } else {
            logger.warn("Denied the storage permission.")
        }
    }

    override fun onBackPressed() {
        // super is not called, so whatever back does is decided entirely by the PressBack action.
        StoreProvider.actionStore(this).dispatch(PressBack())
    }

    /**
     * Drawer manager client.
     */
    private fun setupDrawer() {
        // Navigation listeners are attached first; the drawer listener then reports each open and
        // close to the view store.
        initNavigation()
        binding.drawer.addDrawerListener(object : DrawerLayout.SimpleDrawerListener() {
            override fun onDrawerOpened(drawerView: View) {
                super.onDrawerOpened(drawerView)
                StoreProvider.viewStore(this@DocumentManagerActivity).onDrawerOpened()
            }

            override fun onDrawerClosed(drawerView: View) {
                super.onDrawerClosed(drawerView)
                StoreProvider.viewStore(this@DocumentManagerActivity).onDrawerClosed()
            }
        })
        // The three updateBy overloads are chosen by the type each LiveData emits. Device status
        // skips null values, while user and subscription status handle null themselves.
        val signIn = getViewModel<SignInViewModel>()
        observe(signIn.user()) { updateBy(it) }
        observe(signIn.subStatus()) { updateBy(it) }
        observeNotNull(signIn.deviceStatus()) { updateBy(it) }

        val viewStore = StoreProvider.viewStore(this)
        // The view store drives the drawer: these observers turn its open and locked flags into
        // DrawerLayout calls.
        observeNotNull(viewStore.drawerOpen) { open ->
            setDrawerOpen(open)
        }
        observeNotNull(viewStore.drawerLocked) { locked ->
            setDrawerLocked(locked)
        }
    }

    private fun setDrawerOpen(open: Boolean) {
        if (open) {
            binding.drawer.openDrawer(GravityCompat.START)
        } else {
            binding.drawer.closeDrawers()
        }
    }

    private fun setDrawerLocked(locked: Boolean) {
        val lockMode = if (locked) {
            // Locked keeps the drawer closed and blocks the swipe gesture.
            DrawerLayout.LOCK_MODE_LOCKED_CLOSED
        } else {
            DrawerLayout.LOCK_MODE_UNLOCKED
        }
        binding.drawer.setDrawerLockMode(lockMode)
    }

    private fun updateBy(status: DeviceStatus?) {
        // A kicked device is handled through the sign-in view model, and an alert action is
        // dispatched.
        if (status != null && status.isKicked()) {
            getViewModel<SignInViewModel>().handleKicked()
            StoreProvider.actionStore(this).dispatch(ShowKickedAlert())
        }

    }

    private fun updateBy(user: User?) = with(
        binding.navigationView.getHeaderView(0)
    ) {
        val signIn = findViewById<View>(R.id.sign_in)
        val name = findViewById<TextView>(R.id.name)
        val email = findViewById<TextView>(R.id.email)
        // A null user shows only the sign-in entry. A signed-in user hides it and shows name and
        // email instead.
        when (user) {
            null -> {
                signIn.visibility = View.VISIBLE
                email.visibility = View.GONE
                name.visibility = View.GONE
            }

            else -> {
                signIn.visibility = View.GONE
                name.visibility = View.VISIBLE
                email.visibility = View.VISIBLE
                name.text = user.displayName
                email.text = user.email
            }
        }
    }

    private fun updateBy(status: SubStatus?) = binding.navigationView.menu.run {
        // A null status counts as invalid, so products shows and subscription hides; a valid
        // status swaps them.
        val valid = status?.isValid() ?: false
        findItem(R.id.products).isVisible = !valid
        findItem(R.id.subscription).isVisible = valid
    }

    private fun setupToolbar() {
        setSupportActionBar(binding.toolbar)
        binding.toolbar.run {
            setOnClickListener(this@DocumentManagerActivity::onToolbarClick)
            // The root screen shows the app or trash title with a drawer button. Inside a folder,
            // the navigation icon dispatches CloseFolder and the title comes from the document
            // store.
            if (isPathEmpty()) {
                if (isTrash) {
                    setTitle(R.string.fm_trash_title)
                } else {
                    setTitle(R.string.app_title)
                }
                setNavigationIcon(R.drawable.drawer_indicator)
                setNavigationOnClickListener(this@DocumentManagerActivity::onOpenDrawerClick)
            } else {
                setNavigationIcon(R.drawable.ic_back)
                setNavigationOnClickListener(this@DocumentManagerActivity::onCloseFolderClick)
                title = StoreProvider.documentStore(this@DocumentManagerActivity).title
            }
        }

    }

    private fun onToolbarClick(view: View) {
        binding.documentList.scrollToTop()
    }

    private fun onOpenDrawerClick(view: View) {
        StoreProvider.actionStore(this).dispatch(OpenDrawer())
    }

    private fun onCloseFolderClick(view: View) {
        StoreProvider.actionStore(this).dispatch(CloseFolder())
    }

    private fun refreshToolbar() {
        setupToolbar()
    }

    private fun initNavigation() {
        binding.navigationView.itemIconTintList = null
        setupNavigationListeners()
        postCheckMenu()
    }

    /**
     * Posted so that the check runs after the navigation view is ready. If binding has not been
     * assigned yet, the lateinit access throws and the check is silently skipped.
     */
    private fun postCheckMenu() = try {
        binding.navigationView.post {
            checkCurrentMenuItem()

        }
    } catch (_: UninitializedPropertyAccessException) {
    }

    private fun checkCurrentMenuItem() {
        // Marks the entry matching this screen's provider type as the current one.
        val id = if (isTrash) R.id.trash else R.id.document
        binding.navigationView.menu.findItem(id).isChecked = true
    }

    private fun setupNavigationListeners() {
        binding.navigationView.setNavigationItemSelectedListener {
            onNavigationItemSelected(it)
        }
        binding.navigationView.getHeaderView(0)
            .findViewById<View>(R.id.sign_in)
            .setOnClickListener(this::onSignInClick)
    }

    private fun onNavigationItemSelected(item: MenuItem): Boolean {
        StoreProvider.actionStore(this).onMenuItem(item.itemId)
        // Always reports the item as handled, whatever the action store did with it.
        return true
    }

    private fun onSignInClick(view: View) {
        StoreProvider.actionStore(this).dispatch(GotoSignIn())
    }

    private fun setMenuItemsEnabled(menu: Menu, enabled: Boolean) {
        // Items missing from the inflated menu are skipped.
        intArrayOf(R.id.select, R.id.empty).forEach { id ->
            menu.findItem(id)?.let { MenuItemUtils.setEnabled(it, enabled) }
        }
    }

    private fun setupSearchExpand(menu: Menu) {
        menu.findItem(R.id.search)?.setOnActionExpandListener(
            object : MenuItem.OnActionExpandListener {
                override fun onMenuItemActionCollapse(item: MenuItem) = onCollapseSearch()
                override fun onMenuItemActionExpand(item: MenuItem) = onExpandSearch()
            },
        )
    }

    /**
     * Returning true lets the search view collapse; leaving search is dispatched as an action.
     */
    private fun onCollapseSearch() = true.also {
        StoreProvider.actionStore(this).dispatch(QuitFileSearch())
    }

    /**
     * If storage permission still has to be requested, returning false keeps the search view from
     * expanding. Otherwise the prepare action is dispatched and expansion is allowed.
     */
    private fun onExpandSearch() = if (StoragePermissions.requestIfDenied(this)) false
    else StoreProvider.actionStore(this).dispatch(PrepareFileSearch()).let { true }

    private fun setupSearchView(menu: Menu) {
        menu.findItem(R.id.search)?.run {
            setActionView(R.layout.search_view_layout)
            (actionView as? SearchView)?.run {
                // Lets the search field take the full toolbar width.
                maxWidth = Integer.MAX_VALUE
                setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                    // Each text change filters the document store and refreshes the view;
                    // returning true marks the change as consumed.
                    override fun onQueryTextChange(newText: String) = true.also {
                        StoreProvider.documentStore(this@DocumentManagerActivity).search(newText)
                        StoreProvider.viewStore(this@DocumentManagerActivity).refresh()
                    }

                    // Returning false leaves submit to the SearchView's default handling.
                    override fun onQueryTextSubmit(query: String) = false
                })
            }
        }
    }

    private fun showRatingIfNeeded() {
        // Two independent triggers can show the dialog: the view store's flag and the
        // isQuitAfterSave preference. Each is cleared before showing, so each fires once, and both
        // can fire on the same resume.
        if (StoreProvider.viewStore(this).shouldRate()) {
            StoreProvider.viewStore(this).setShouldRate(false)
            RatingDialog.tryToShow(this)
        }
        val isQuitAfterSave = Preferences.getBoolean("isQuitAfterSave", false)

        if (isQuitAfterSave) {
            Preferences.putBoolean("isQuitAfterSave", false)
            RatingDialog.tryToShow(this)
        }
    }

    private fun subscribeVms() {
        observeNotNull(StoreProvider.viewStore(this).searchMode) { updateSearchMenu(it) }
        // Actions emitted by the action store come back here and run through execute, so
        // dispatching and executing happen in separate steps.
        observeNotNull(StoreProvider.actionStore(this).actions()) { execute(it) }
        observeNotNull(StoreProvider.cipherStore(this).password) { execCipherAction(it) }
        observeNotNull(StoreProvider.cipherStore(this).opened()) { onCipherOpened(it) }
    }

    /**
     * Only a closed cipher changes anything, by disabling search; an open cipher leaves the view
     * store untouched.
     */
    private fun onCipherOpened(opened: Boolean) = if (opened) Unit else
        StoreProvider.viewStore(this).setSearchable(false)

    private fun execCipherAction(password: Password) {
        // A password that arrives while the cipher is not open is ignored.
        if (StoreProvider.cipherStore(this).opened().isTrue()) {
            StoreProvider.actionStore(this).dispatch(Cipher(password))
        }
    }

    /**
     * Hides every menu item except search while in search mode.
     */
    private fun updateSearchMenu(isSearchMode: Boolean?) {
        // Leaving search mode rebuilds the menu, so onPrepareOptionsMenu reapplies the enabled
        // state and sort titles. A null value counts as not searching.
        if (isSearchMode != true) invalidateOptionsMenu()
        // Before the menu exists there is nothing to hide.
        val m = menu ?: return
        for (i in 0 until m.size()) {
            val item = m.getItem(i)
            if (item.itemId != R.id.search) {
                item.isVisible = isSearchMode?.not() ?: true
            }
        }
    }

    private fun updateSortMenu(menu: Menu, sort: SortOption) {
        SortOrder.values().forEach { order ->
            val item = menu.findItem(order.menuId)
            // Only the active order gets an arrow, down for descending and up for ascending; the
            // rest format their title with an empty string. For example, with the active order
            // sorted descending, its item reads as its title plus the down arrow.
            val s = if (sort.order() == order) {
                if (sort.descending()) "\u2193" else "\u2191"
            } else {
                ""
            }
            // resTag is resolved to a string resource id, and that string's format argument
            // receives the arrow or the empty string.
            item?.title = getString(ResourceUtil.stringId(order.resTag), s)
        }
    }

    private fun execute(action: Action) {
        // Failures are contained: they are logged with the action's class name, shown as a toast
        // when there is a message, and reported. They are not rethrown, so the observer keeps
        // receiving later actions.
        try {
            action.start(this)
            logger.info("Exec ${action::class.java.simpleName}")
        } catch (e: Exception) {
            logger.error("Failed to exec ${action::class.java.simpleName}", e)
            e.message?.let { Toaster.show(it) }
            ErrorReporter.report(e)
        }
    }
}
