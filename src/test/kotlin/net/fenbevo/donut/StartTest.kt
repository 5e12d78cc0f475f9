/*
 * Boots the Application and then follows the launcher's hand-off. The LauncherActivity, started
 * from the package's launch intent, must start DocumentManagerActivity for the LOCAL provider with
 * an empty path. Once that activity's posted work has run, it must show its documents view and
 * have its navigation view attached.
 */
package net.fenbevo.donut

import android.os.Looper
import android.view.View
import net.fenbevo.donut.documentmanager.DocumentManagerActivity
import net.fenbevo.donut.documentmanager.ui.DocumentsView
import net.fenbevo.doughnut.App
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Test fun appBootsAndLauncherOpensTheDocumentList() {
        val app = RuntimeEnvironment.getApplication()
        startUp()
        assertTrue(app is App)
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val launcher = Robolectric.buildActivity(LauncherActivity::class.java, launch).setup().get()
        // The next activity must already be started during setup, because the looper is not idled
        // before this read.
        val next = shadowOf(launcher).nextStartedActivity
        assertEquals(DocumentManagerActivity::class.java.name, next.component!!.className)
        assertEquals("LOCAL", next.getStringExtra("PROVIDER_TYPE"))
        assertEquals("", next.getStringExtra("PATH"))

        val list = Robolectric.buildActivity(DocumentManagerActivity::class.java, next).setup().get()
        // Idling lets the list activity finish the work it posted during setup before its views
        // are checked.
        shadowOf(Looper.getMainLooper()).idle()
        val documents = list.findViewById<DocumentsView>(R.id.documents)
        assertEquals(View.VISIBLE, documents.visibility)
        assertTrue(list.findViewById<View>(R.id.navigation_view).isAttachedToWindow)
    }
}
