package net.fenbevo.donut

import android.view.Choreographer
import androidx.compose.ui.platform.AndroidUiDispatcher
import androidx.core.content.FileProvider
import androidx.startup.InitializationProvider
import org.robolectric.Robolectric
import org.koin.core.context.stopKoin
import org.robolectric.RuntimeEnvironment
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin
import kotlin.coroutines.ContinuationInterceptor

/**
 * Robolectric creates the Application but not the manifest's content providers. On a device the
 * androidx.startup InitializationProvider runs the manifest's initializers when the process starts;
 * this does the same for a test. androidx.startup remembers across the tests of one sandbox what it
 * already ran (with an earlier test's Application), so the app's own initializers run again here,
 * and FileProvider forgets the folders of an earlier test's Application. Compose's UI dispatcher,
 * one a JVM, is bound to the Choreographer of the test that first used it: it is pointed at this
 * test's, with nothing taken as scheduled.
 */
fun startUp() {
    val app = RuntimeEnvironment.getApplication()
    Robolectric.setupContentProvider(InitializationProvider::class.java, "net.fenbevo.donut.androidx-startup")
    net.fenbevo.doughnut.Initializer().create(app)
    net.fenbevo.donut.common.Initializer().create(app)
    FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.let { (it.get(null) as MutableMap<*, *>).clear() }
    val main = AndroidUiDispatcher.Main[ContinuationInterceptor] as AndroidUiDispatcher
    fun set(owner: Any, field: String, value: Any) = owner.javaClass.getDeclaredField(field).apply { isAccessible = true }.set(owner, value)
    set(main, "choreographer", Choreographer.getInstance())
    set(main.frameClock, "choreographer", Choreographer.getInstance())
    set(main, "scheduledTrampolineDispatch", false)
    set(main, "scheduledFrameDispatch", false)
}

/**
 * Robolectric makes an Application per test in one process, and App starts Koin: the Koin of the
 * test before is stopped first (a Robolectric plugin, named in META-INF/services).
 */
class FreshKoin : TestEnvironmentLifecyclePlugin {
    override fun onSetupApplicationState() = stopKoin()
}
