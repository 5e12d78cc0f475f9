package app.base

import androidx.work.WorkManager
import app.common.AppPreferences
import net.fenbevo.doughnut.App
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * App.onCreate runs the androidx.startup initializers the manifest declares (Robolectric creates
 * no InitializationProvider): the app context, preferences, logging and WorkManager are ready.
 */
@RunWith(RobolectricTestRunner::class)
class AppStartupTest {
    @After
    fun tearDown() {
        stopKoin()
    }

    @Test
    fun appRunsTheStartupInitializers() {
        val app = RuntimeEnvironment.getApplication()
        assertTrue(app is App)
        assertEquals(app, AppContext.getContext())
        assertTrue(AppPreferences.getLong("RateTime", 0) > 0)
        assertNotNull(WorkManager.getInstance(app))
    }
}
