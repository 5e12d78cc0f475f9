package app.base

import android.app.Application
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.appcompat.view.ContextThemeWrapper
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.MutableLiveData
import app.common.AppPreferences
import app.common.IntentUtil
import app.common.Loggable
import app.common.observe
import app.common.observeAll
import app.editor.contract.LayoutIds
import app.editor.contract.ViewIds
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import net.fenbevo.donut.R
import net.fenbevo.donut.common.utils.AsyncRunner
import net.fenbevo.donut.common.utils.ErrorReporter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File

/**
 * The foundation: start-up initializers, logging, preferences, LiveData helpers, intents, the
 * id holders and the layouts the binding3 classes bind.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BaseTest {
    private val app: Application = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        AppContext.setContext(app)
    }

    @Test
    fun initializersSetUpContextPreferencesAndLogFiles() {
        net.fenbevo.doughnut.Initializer().create(app)
        net.fenbevo.donut.common.Initializer().create(app)
        assertEquals(app, AppContext.getContext())
        // AppPreferences.init stores the first start time for the rating prompt.
        assertTrue(AppPreferences.getLong("RateTime", 0) > 0)
        Loggable.getLogger("BaseTest").info("written to the log file")
        val logs = Loggable.logger.logFiles
        assertTrue(logs.isNotEmpty())
        assertEquals(File(app.filesDir, "logs"), logs.first().parentFile)
    }

    @Test
    fun observeDropsNullsAndObserveAllPassesThem() {
        val owner = object : LifecycleOwner {
            val registry = LifecycleRegistry(this)
            override val lifecycle: Lifecycle get() = registry
        }
        owner.registry.currentState = Lifecycle.State.RESUMED
        val data = MutableLiveData<String?>("a")
        val seen = mutableListOf<String?>()
        val seenAll = mutableListOf<String?>()
        owner.observe(data) { seen += it }
        observeAll(owner, data) { seenAll += it }
        data.value = null
        data.value = "b"
        assertEquals(listOf("a", "b"), seen)
        assertEquals(listOf("a", null, "b"), seenAll)
    }

    @Test
    fun startActivityWithPutsTheExtras() {
        IntentUtil.startActivityWith(app, Application::class.java, "PATH" to "", "COUNT" to 2)
        val intent: Intent = shadowOf(app).nextStartedActivity
        assertEquals("", intent.getStringExtra("PATH"))
        assertEquals(2, intent.getIntExtra("COUNT", 0))
    }

    @Test
    fun preferenceStoreWritesAndReads() = runBlocking {
        val key = stringPreferencesKey("base_test")
        AsyncRunner.edit { it[key] = "v" }.join()
        assertEquals("v", AsyncRunner.preferences().first()[key])
        // Reporting a caught error only logs and records it.
        ErrorReporter.report(IllegalStateException("test"), "reported") { it.set("k", 1) }
    }

    @Test
    fun holdersAreTheAppResources() {
        assertEquals(R.id.toolbar, ViewIds.toolbar)
        assertEquals(R.layout.list_panel, LayoutIds.listPanel)
        assertEquals("Sort by name", app.getString(res.Strings.sortByName))
    }

    @Test
    fun bindingLayoutsHoldTheViewsTheBindingsLookUp() {
        val context: Context = ContextThemeWrapper(app, R.style.AppTheme)
        val inflater = LayoutInflater.from(context)
        val parent = FrameLayout(context)
        // The layouts made of framework, AndroidX and Material views (the others hold editor views).
        val bindings = listOf(
            "ButtonToolbar", "DualList", "EditSearch", "IconText", "ImageText", "InputBar",
            "ListPanel", "ListText", "ListWithEmpty", "PlayerControls", "RecyclerText",
            "ScrollArrows", "ScrollToolbar", "SearchPage", "SearchToolbar", "TabPager",
            "TitleContent", "ToolbarList", "ToolbarLists", "ToolbarScroll", "WebPage",
        )
        for (name in bindings) {
            val cls = Class.forName("app.ui.binding3.${name}Binding")
            val inflate = cls.getMethod(
                "inflate", LayoutInflater::class.java, android.view.ViewGroup::class.java, Boolean::class.javaPrimitiveType
            )
            assertNotNull(name, inflate.invoke(null, inflater, parent, false))
        }
    }
}
