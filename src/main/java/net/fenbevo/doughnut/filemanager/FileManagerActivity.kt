/*
 * Shows one folder of local or trash files as a grid, taking the folder path and provider type
 * from the launching intent. Lifecycle hooks inflate the layout, enter the root folder in the file
 * view model and subscribe to its live values. Each change is routed to a handler that redraws
 * views and often asks the view model to refresh children, whose new list then flows back to the
 * adapter. Menu, drawer, back-key and activity-result input becomes Action objects sent to the
 * action view model; its current action is observed back and run through exec. Grid sizes are
 * recomputed from screen width on every read, so a configuration change rebuilds the list.
 */
package net.fenbevo.doughnut.filemanager

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.GridLayoutManager
import app.base.BaseActivity
import app.common.AppPreferences as Prefs
import app.common.NotchUtil
import app.common.exts.addOffsetDecoration
import app.common.exts.dpToPxInt
import app.common.exts.getStringByTagWithSuffix
import app.common.getScreenWidth
import app.common.exts.notifyChanged
import app.common.exts.setItemEnabled
import app.common.observe
import app.common.startActivityWith
import app.common.subscribe
import app.model.Password
import app.model.SortBy
import net.fenbevo.donut.R
import net.fenbevo.donut.common.ui.component.SortType
import net.fenbevo.donut.document.model.ProviderType
import net.fenbevo.donut.user.domain.DeviceStatus
import net.fenbevo.donut.user.domain.SubStatus
import net.fenbevo.donut.user.domain.User
import net.fenbevo.doughnut.App
import net.fenbevo.doughnut.data.DFile
import net.fenbevo.doughnut.data.DonutFile
import net.fenbevo.doughnut.data.TrashFile
import net.fenbevo.doughnut.databinding.ActivityFileManagerBinding
import net.fenbevo.doughnut.filemanager.action.Action
import net.fenbevo.doughnut.filemanager.action.ActivityResultAction
import net.fenbevo.doughnut.filemanager.action.CipherPasswordAction
import net.fenbevo.doughnut.filemanager.action.DrawerOpenedAction
import net.fenbevo.doughnut.filemanager.action.LogoutAction
import net.fenbevo.doughnut.filemanager.action.NavigateUpAction
import net.fenbevo.doughnut.filemanager.action.Refresh
import net.fenbevo.doughnut.filemanager.action.SearchCollapseAction
import net.fenbevo.doughnut.filemanager.action.SearchExpandAction
import net.fenbevo.doughnut.filemanager.action.SignInAction
import net.fenbevo.doughnut.filemanager.ui.FileListAdapter
import net.fenbevo.doughnut.filemanager.vm.FileManagerStores
import net.fenbevo.doughnut.ui.RatingDialog
import net.fenbevo.doughnut.util.AppDirs
import net.fenbevo.doughnut.util.CrashLog
import net.fenbevo.doughnut.util.ErrorReporter
import net.fenbevo.doughnut.util.StoragePermission
import org.koin.androidx.viewmodel.ext.android.getViewModel
import purchase.UserViewModel
import kotlin.math.ceil

class FileManagerActivity : BaseActivity() {
    /**
     * Read on each access, so it follows the current display density; 180 dp at density 3 is 540
     * px.
     */
    private val columnMinWidth
        get() = dpToPxInt(180)

    private val minGap
        get() = dpToPxInt(8)

    /**
     * The integer remainder of the width is shared over the columns plus both edges, with minGap
     * as the floor. With a width of 1080 and 540-px columns: 1080 % 540 = 0, 0 / 3 = 0, so max(0,
     * 24) gives 24.
     */
    private val gridGap: Int
        get() = Math.max(getScreenWidth() % columnMinWidth / (columnCount + 1), minGap)

    /**
     * Integer division rounds down, so 1440 / 540 gives 2 columns, and the leftover width goes to
     * gridGap.
     */
    private val columnCount: Int
        get() = getScreenWidth() / columnMinWidth

    /**
     * Continuing the 1080-px example, (1080 - 24 * 3) / 2 gives 504 px per column. This value is
     * passed to the adapter.
     */
    private val columnWidth: Int
        get() = (getScreenWidth() - gridGap * (columnCount + 1)) / columnCount

    /**
     * The `!!` throws if the extra is absent, so the activity must be started with a PATH extra,
     * as Launcher.start does.
     */
    private val folderPath: String
        get() = intent.getStringExtra("PATH")!!

    /**
     * Any value other than the LOCAL name maps to TRASH. A missing extra throws.
     */
    private val providerType: ProviderType
        get() = if (intent.getStringExtra("PROVIDER_TYPE")!! == ProviderType.LOCAL.name)
            ProviderType.LOCAL
        else ProviderType.TRASH

    /**
     * Assigned in initViews. Every view access below depends on that having run.
     */
    private lateinit var binding: ActivityFileManagerBinding
    /**
     * Holds the menu given to onCreateOptionsMenu. Until then it is null, and every menu helper
     * does nothing through `?.`.
     */
    private var menu: Menu? = null
    /**
     * Snapshot taken in onPause and compared in onResume, to notice a permission granted while the
     * screen was away. It starts true, so the first resume does not trigger an extra refresh.
     */
    private var hasStoragePermission = true

    /**
     * Runs each action emitted by the action view model against this activity. A failure is
     * logged, its message (if any) is shown as a short toast, and it is recorded in the crash log
     * instead of propagating.
     */
    private fun exec(action: Action) {
        try {
            action.exec(this)
        } catch (e: Exception) {
            logger.debug("Failed to exec $action", e)
            e.message?.let {
                Toast.makeText(this, it, Toast.LENGTH_SHORT).show()
            }
            CrashLog.log(e)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val uri = data?.data
        // Cancelled results, and results without a data Uri, are dropped. The request code goes
        // along so the action can tell which request returned.
        if (resultCode == RESULT_OK && uri != null) {
            FileManagerStores.actionVm(this).exec(ActivityResultAction(uri, requestCode))
        }
    }

    override fun onBackPressed() {
        // super is never called. Leaving the folder or the screen is entirely up to
        // NavigateUpAction.
        FileManagerStores.actionVm(this).exec(NavigateUpAction())
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Deferred 50 ms on the list's queue, then initFiles builds a new adapter and layout
        // manager from the new screen width and refreshes children.
        binding.files.postDelayed({ initFiles() }, 50L)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        val menuRes = when (providerType) {
            ProviderType.LOCAL -> R.menu.fm_local
            ProviderType.TRASH -> R.menu.fm_trash
        }
        // Menu resources are inflated into the toolbar, while the parameter is what gets stored in
        // the field.
        binding.toolbar.inflateMenu(menuRes)
        this.menu = menu
        // These helpers read the menu field, so they must run after the assignment above.
        setupSearchExpand()
        setupSearchView()
        // Select and empty start disabled when there are no children yet.
        setMenuItemsEnabled(!FileManagerStores.fileVm(this).children.value.isNullOrEmpty())
        notifyChanged(FileManagerStores.fileVm(this).sortBy)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onDestroy() {
        super.onDestroy()
        FileManagerStores.fileVm(this).clear()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // execBy returns whether it handled the id. Unhandled ids fall back to the default
        // handling.
        return FileManagerStores.actionVm(this).execBy(item.itemId) || super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        super.onPause()
        hasStoragePermission = StoragePermission.hasGranted(this)
    }

    /**
     * super is not called, and the outcome comes from the current permission state rather than
     * grantResults. On grant, the app directories are created.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (StoragePermission.hasGranted(this)) {
            AppDirs.create()
            logger.info("Granted storage permission.")
        } else {
            logger.warn("Denied the storage permission.")
        }
    }

    override fun onResume() {
        super.onResume()
        // Refreshes only when permission was missing at pause and is present now.
        if (!hasStoragePermission &&  StoragePermission.hasGranted(this)) {
            FileManagerStores.fileVm(this).refreshChildren()
        }
        // Every resume leaves selection mode and clears the opening-child flag.
        FileManagerStores.fileVm(this).quitSelecting()
        FileManagerStores.fileVm(this).setOpeningChild(false)
        // The navigation item is re-checked only while showing the root.
        if (FileManagerStores.fileVm(this).isRoot.value == true) {
            checkNavItem()
        }
        FileManagerStores.fileVm(this).resetSortByFromDSP()
        tryShowRating()
    }

    override fun initViews() {
        binding = ActivityFileManagerBinding.inflate(layoutInflater)
        setContentView(binding.root)
        applyStatusBar()
    }

    /**
     * Builds the root object for the intent's path: DonutFile for LOCAL, TrashFile for TRASH. That
     * root is entered before any shortcut is opened.
     */
    override fun setListeners() {
        reportStartupErrors()
        val path = folderPath
        val type = providerType
        val root = when (type) {
            ProviderType.LOCAL -> DonutFile(path, true)
            ProviderType.TRASH -> TrashFile(path, true)
        }
        // Only a trash root is prepared before being entered.
        if (root.isRoot && type == ProviderType.TRASH) {
            (root as TrashFile).prepare()
        }
        FileManagerStores.fileVm(this).enterFolder(root)
        // Posted so the shortcut opens after the folder entry above. The extra is null when no
        // shortcut was requested.
        binding.files.post {
            val shortcutName = intent.getStringExtra("SHORTCUT_NAME")
            FileManagerStores.actionVm(this).openShortcut(shortcutName)
        }
    }

    override fun initToolbar() {
        setSupportActionBar(binding.toolbar)
        // Tapping the toolbar scrolls the list back to the first item.
        binding.toolbar.setOnClickListener {
            binding.files.smoothScrollToPosition(0)
        }
    }

    override fun loadData() {
        // Posted to the list's queue, while the subscriptions below attach right away.
        binding.files.post {
            initFiles()
        }
        subscribeVms()
    }

    /**
     * The overloaded updateBy is chosen by value type: List goes to the adapter, DFile to the
     * header, SortBy to the sort titles. The folder, sortBy and isSearchMode handlers all call
     * refreshChildren, and the result returns through children.
     */
    private fun subscribeVms() {
        val fileVm = FileManagerStores.fileVm(this)
        observe(this, fileVm.children, ::updateBy)
        observe(this, fileVm.isDrawerOpened, ::openDrawerBy)
        observe(this, fileVm.isDrawerLocked, ::updateDrawerBy)
        observe(this, fileVm.isRoot, ::updateByIsRoot)
        observe(this, fileVm.folder, ::updateBy)
        observe(this, fileVm.sortBy, ::updateBy)
        observe(this, fileVm.isSearchMode, ::updateByIsSearchMode)
        observe(this, FileManagerStores.actionVm(this).current, ::exec)
        observe(this, FileManagerStores.cipherVm(this).cipherPassword, ::updateByCipherPassword)
        observe(this, FileManagerStores.cipherVm(this).cipherOpened, ::updateByCipherOpened)
    }

    private fun reportStartupErrors() {
        // The flag is cleared before reporting, so each pending batch is reported once.
        if (App.hasPendingErrors) {
            App.hasPendingErrors = false
            ErrorReporter.report(this) { logger.error(it.message) }
        }
    }

    private fun applyStatusBar() {
        // Only notched devices get a transparent status bar, with the drawer painted in the
        // primary colour behind it.
        if (NotchUtil.hasNotch(this)) {
            window.statusBarColor = ContextCompat.getColor(this, android.R.color.transparent)
            binding.drawer.setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimary))
        }
    }

    private fun initFiles() {
        setupFileList()
        FileManagerStores.fileVm(this).refreshChildren()
    }

    private fun addGridDecoration() {
        // Spreads the gap evenly over the columns and leaves extra space below the last row.
        binding.files.addOffsetDecoration { outRect, view, parent ->
            val params = view.layoutParams as GridLayoutManager.LayoutParams
            val manager = parent.layoutManager as GridLayoutManager
            val position = parent.getChildAdapterPosition(view)
            val spanSize = manager.spanSizeLookup.getSpanSize(position)
            val columnCount = manager.spanCount
            val adapter = parent.adapter!!
            // Items per row for this item's span size. For example, with spanCount 2 and spanSize
            // 1, this gives 2, and realSpanIndex is the column in units of the item's width.
            val spanCount = columnCount / spanSize
            val realSpanIndex = params.spanIndex / spanSize

            // With gridGap 24 and 2 per row, column 0 gets left 24 and right 12, and column 1 gets
            // left 12 and right 24. The outer edges get a full gap, and the two inner halves add
            // up to one gap.
            outRect.left = (gridGap * ((spanCount - realSpanIndex) / spanCount.toFloat())).toInt()
            outRect.right = (gridGap * ((realSpanIndex + 1) / spanCount.toFloat())).toInt()

            // The qualified name reads the activity's property, not the local spanCount shadowing
            // it, so only the first row gets a top gap.
            if (position < this@FileManagerActivity.columnCount) {
                outRect.top = gridGap
            }

            // With 5 items and 2 per row, rowsCount is ceil(2.5) = 3. Position 4 gives ceil(5 / 2)
            // = 3, so it is in the last row and gets 88 dp below it.
            val rowsCount = ceil(adapter.itemCount / spanCount.toFloat()).toInt()
            val lastRowPosition = ceil((position + 1) / spanCount.toFloat()).toInt()

            outRect.bottom = if (rowsCount == lastRowPosition) dpToPxInt(88) else gridGap
        }
    }

    private fun setupFileList() {
        binding.files.apply {
            // A fresh adapter and layout manager are made on every call, sized from the current
            // columnWidth and columnCount. Item prefetch is turned off.
            adapter = FileListAdapter(columnWidth)
            layoutManager = GridLayoutManager(this@FileManagerActivity, columnCount).apply {
                isItemPrefetchEnabled = false
            }
            post { addGridDecoration() }
        }
    }

    /**
     * Opening the drawer sends DrawerOpenedAction, and closing it sends Refresh.
     */
    private  fun setupDrawer() {
        binding.drawer.addDrawerListener(object : DrawerLayout.SimpleDrawerListener() {
            override fun onDrawerOpened(drawerView: View) {
                FileManagerStores.actionVm(this@FileManagerActivity).exec(DrawerOpenedAction())
            }

            override fun onDrawerClosed(drawerView: View) {
                FileManagerStores.actionVm(this@FileManagerActivity).exec(Refresh())
            }
        })
    }

    private fun setupNavigation() {
        binding.nav.apply {
            // A null tint list keeps the menu icons in their own colours.
            itemIconTintList = null
            setupNavMenu()
            checkNavItem()
        }
    }

    private fun updateBy(subStatus: SubStatus?) {
        // A null status counts as not premium: products is shown and subscription is hidden.
        val isPremium = subStatus?.isValid ?: false
        binding.nav.menu.apply {
            findItem(R.id.products).isVisible = !isPremium
            findItem(R.id.subscription).isVisible = isPremium
        }
    }

    /**
     * Two separate triggers, each cleared before the dialog is tried. Both can fire in the same
     * resume.
     */
    private fun tryShowRating() {
        if (FileManagerStores.fileVm(this).shouldShowRating) {
            FileManagerStores.fileVm(this).shouldShowRating = false
            RatingDialog.tryToShow(this)
        }
        if (Prefs.getBoolean("isQuitAfterSave", false)) {
            Prefs.putBoolean("isQuitAfterSave", false)
            RatingDialog.tryToShow(this)
        }
    }

    private fun setupEmptyState() {}

    private fun setupNavMenu() {
        binding.nav.setNavigationItemSelectedListener {
            // Any item tap is followed by a Refresh, and returning true marks the item as
            // selected.
            FileManagerStores.actionVm(this).execBy(it.itemId)
            FileManagerStores.actionVm(this).exec(Refresh())
            true
        }
        binding.nav.getHeaderView(0).findViewById<View>(R.id.sign_in).setOnClickListener {signInView ->
            FileManagerStores.actionVm(this).exec(SignInAction())
            // Refresh is sent 20 ms after the sign-in action rather than at once.
            signInView.postDelayed({
                FileManagerStores.actionVm(this).exec(Refresh())
            }, 20L)
        }
    }

    private fun checkNavItem() {
        // Posted, then checks the drawer item that matches this screen's provider type.
        binding.nav.post {
            val navItemId = when (providerType) {
                ProviderType.LOCAL -> R.id.local
                ProviderType.TRASH -> R.id.trash
            }
            binding.nav.menu.findItem(navItemId).isChecked = true
        }
    }

    private fun setMenuItemsEnabled(enabled: Boolean) {
        val items = intArrayOf(R.id.select, R.id.empty)
        // Ids missing from the current menu are skipped by mapNotNull.
        items.toList().mapNotNull { menu?.findItem(it) }.forEach{
            it.setItemEnabled(enabled)
        }
    }

    private fun setupSearchExpand() {
        menu?.findItem(R.id.search)?.setOnActionExpandListener(object : MenuItem.OnActionExpandListener {
            override fun onMenuItemActionExpand(item: MenuItem): Boolean {
                FileManagerStores.actionVm(this@FileManagerActivity).exec(SearchExpandAction())
                // Returning true lets the search view expand, and likewise collapse below.
                return true
            }

            override fun onMenuItemActionCollapse(item: MenuItem): Boolean {
                FileManagerStores.actionVm(this@FileManagerActivity).exec(SearchCollapseAction())
                return true
            }
        })
    }

    private fun setupSearchView() {
        val searchItem = menu?.findItem(R.id.search)
        searchItem?.setActionView(R.layout.search_view)
        (searchItem?.actionView as? SearchView)?.apply {
            // Lifts the SearchView width limit.
            maxWidth = Int.MAX_VALUE
            setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                override fun onQueryTextChange(newText: String): Boolean {
                    // Every keystroke runs a search, so submitting adds nothing; returning false
                    // leaves submit to the default handling.
                    FileManagerStores.fileVm(this@FileManagerActivity).search(newText)
                    return true
                }

                override fun onQueryTextSubmit(query: String): Boolean {
                    return false
                }
            })
        }
    }

    private fun playLayoutAnimation() {
        // The animation is set only when isRoot is known and true. A null or false value leaves
        // the list's animation as it is.
        FileManagerStores.fileVm(this).isRoot.value?.let {
            if (it) {
                binding.files.layoutAnimation =
                    AnimationUtils.loadLayoutAnimation(this, R.anim.items_appear)
            }
        }
    }

    private fun updateBy(user: User?) {
        binding.nav.getHeaderView(0).apply {
            val signInButton = findViewById<View>(R.id.sign_in)
            val nameText = findViewById<TextView>(R.id.name)
            val emailText = findViewById<TextView>(R.id.email)
            // Without a user, the name and email become INVISIBLE rather than GONE, so the header
            // keeps its layout.
            if (user == null) {
                signInButton.visibility = View.VISIBLE
                nameText.visibility = View.INVISIBLE
                emailText.visibility = View.INVISIBLE
            } else {
                signInButton.visibility = View.INVISIBLE
                nameText.visibility = View.VISIBLE
                emailText.visibility = View.VISIBLE
                nameText.text = user.displayName
                emailText.text = user.email
            }
        }
    }

    private fun openDrawerBy(open: Boolean) {
        if (open) {
            binding.drawer.openDrawer(Gravity.START)
        } else {
            // closeDrawers closes every open drawer in the layout, not just the start one.
            binding.drawer.closeDrawers()
        }
    }

    private fun updateByCipherOpened(opened: Boolean) {
        // A closed cipher turns off going back in the file view model. An opened one changes
        // nothing here.
        if (!opened) {
            FileManagerStores.fileVm(this).setCanGoBack(false)
        }
    }

    private fun updateBy(sortBy: SortBy) {
        // A sort change reloads children, rewrites the sort menu titles and sets the root
        // animation.
        FileManagerStores.fileVm(this).refreshChildren()
        updateSortTitles(sortBy)
        playLayoutAnimation()
    }

    private fun updateSortTitles(sortBy: SortBy) {
        menu?.let {
            for (type in SortType.values()) {
                // Only the active sort type gets an arrow: ↓ when reversed, ↑ otherwise. Every
                // type other than NAME writes to the sort_by_time item.
                val arrow: String = if (sortBy.type == type) {
                    if (sortBy.reversed) "↓" else "↑"
                } else ""
                it.findItem(if (type == SortType.NAME) R.id.sort_by_name else R.id.sort_by_time)?.let { menuItem ->
                    menuItem.title = getStringByTagWithSuffix("sort_by_${type.tag}", arrow)
                }
            }
        }
    }

    private fun updateHeader(dFile: DFile) {
        binding.toolbar.title =
                if (dFile.isRoot) {
                    if (dFile is DonutFile) getString(R.string.app_name) else getString(R.string.trash)
                } else {
                    // Non-root folders show their last path segment, so "a/b/c" shows "c".
                    dFile.path.split("/").last()
                }
    }

    private fun updateBy(folder: DFile) {
        updateHeader(folder)
        FileManagerStores.fileVm(this).refreshChildren()
    }

    private fun updateBy(files: List<DFile>) {
        (binding.files.adapter as FileListAdapter?)?.update(files)
        setMenuItemsEnabled(files.isNotEmpty())
    }

    private fun updateByCipherPassword(password: Password) {
        // A password is forwarded only while the cipher is open.
        if (FileManagerStores.cipherVm(this).cipherOpened.value == true) {
            FileManagerStores.actionVm(this).exec(CipherPasswordAction(password))
        }
    }

    private fun updateByIsSearchMode(isSearchMode: Boolean?) {
        FileManagerStores.fileVm(this).refreshChildren()
        menu?.let {
            for (i in 0 until it.size()) {
                val item = it.getItem(i)
                if (item.itemId != R.id.search)
                    // A null mode counts as not searching. While searching, every item except
                    // search itself is hidden.
                    item.isVisible = isSearchMode == null || !isSearchMode
            }
        }
    }

    private fun updateByIsRoot(isRoot: Boolean) {
        // Going back is allowed only below the root.
        FileManagerStores.fileVm(this).setCanGoBack(!isRoot)
        if (isRoot) {
            // Shows the drawer indicator as the home button.
            supportActionBar?.apply {
                setDisplayHomeAsUpEnabled(true)
                setHomeAsUpIndicator(R.drawable.ic_menu)
            }
            setupDrawer()
            setupNavigation()
            setupEmptyState()
            // Only the root screen gets the drawer, the navigation menu and the user, subscription
            // and device-status subscriptions.
            val vm = getViewModel<UserViewModel>()
            subscribe(vm.user, ::updateBy)
            subscribe(vm.subStatus, ::updateBy)
            observe(this, vm.deviceStatus, ::updateBy)
        } else {
            binding.toolbar.apply {
                setNavigationIcon(R.drawable.ic_back)
                // Below the root, the toolbar's back icon finishes this activity.
                setNavigationOnClickListener { finish() }
            }
        }
    }

    private fun updateDrawerBy(locked: Boolean) {
        // A locked drawer is held closed; otherwise it can be swiped open.
        binding.drawer.setDrawerLockMode(if (locked) DrawerLayout.LOCK_MODE_LOCKED_CLOSED else DrawerLayout.LOCK_MODE_UNLOCKED)
    }

    private fun updateBy(status: DeviceStatus?) {
        // A null status is ignored. A kicked device is signed out locally, then LogoutAction runs.
        if (status?.isKicked() == true) {
            getViewModel<UserViewModel>().signOut()
            FileManagerStores.actionVm(this).exec(LogoutAction())
        }
    }

    companion object Launcher {
        fun start(context: Context,
                  dFile: DFile,
                  shortcutName: String? = null) {
            // DonutFile maps to LOCAL and any other DFile to TRASH. The extra keys match what
            // folderPath, providerType and setListeners read.
            val providerType = if (dFile is DonutFile) ProviderType.LOCAL else ProviderType.TRASH
            context.startActivityWith(FileManagerActivity::class.java,
                    "PATH" to dFile.path,
                    "PROVIDER_TYPE" to providerType.name,
                    "SHORTCUT_NAME" to shortcutName)
        }
    }
}
