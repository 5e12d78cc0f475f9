/*
 * Walks the settings, language and about screens the way a user reaches them from the document
 * list's drawer. It checks the intents each tap starts and the preferences each choice writes. The
 * first test keeps a controller for settings so it can drive pause, stop, restart and resume by
 * hand around the language change. The file also defines findFirst, a depth-first search of a view
 * tree by class, which ServerJobsTest uses as well.
 */
package net.fenbevo.donut.screens

import android.content.Intent
import android.view.View
import app.base.LocaleUtils
import app.base.RecreateFlags
import org.junit.Assert.assertNotNull
import org.robolectric.shadows.ShadowDialog
import app.common.AppPreferences
import app.service.AppEnvironment
import com.google.android.material.switchmaterial.SwitchMaterial
import editor.widget.LinkItemView
import net.fenbevo.donut.R
import net.fenbevo.donut.settings.AboutActivity
import net.fenbevo.donut.settings.AboutView
import net.fenbevo.donut.settings.LanguageActivity
import net.fenbevo.donut.settings.LanguageView
import net.fenbevo.donut.settings.SettingsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.util.Locale

/** Settings, its language choice and the about screen, opened from the document list's drawer. */
@RunWith(RobolectricTestRunner::class)
class SettingsJobsTest {

    @Test fun pickingALanguageStoresItAndRecreatesTheScreensInIt() {
        val settingsIntent = openDocumentList().pickInDrawer(R.id.settings)
        assertEquals(SettingsActivity::class.java.name, settingsIntent.component!!.className)
        val settingsController = Robolectric.buildActivity(SettingsActivity::class.java, settingsIntent).setup()
        val settings = settingsController.get()
        settings.findViewById<View>(R.id.importButton).performClick()
        val languageIntent = settings.started()!!
        assertEquals(LanguageActivity::class.java.name, languageIntent.component!!.className)
        // Settings is paused and stopped, as it would be while the language screen covers it. The
        // later restart and resume then show what settings does when the user returns.
        settingsController.pause().stop()

        val language = open(languageIntent)
        val list = language.findViewById<View>(android.R.id.content).findFirst(LanguageView::class.java)!!
        // The RecyclerView is measured and laid out at 1080 by 1920 so that it binds view holders.
        // Without a layout, findViewHolderForAdapterPosition returns null.
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        // The row to tap is found by French's index in the supported list, so the test does not
        // depend on the list order.
        val french = LocaleUtils.getSupportedLocales().indexOf(Locale.FRENCH)
        list.findViewHolderForAdapterPosition(french)!!.itemView.performClick()

        // The choice is stored where the screens read it, and the language screen comes back in it.
        assertEquals("fr", AppPreferences.getString("Language", ""))
        assertEquals("fr", LocaleUtils.languageCode)
        assertTrue(language.isFinishing)
        // The language screen finishes and starts itself again. Opening the intent it started
        // gives the new screen, whose configuration must carry French.
        val again = open(language.started()!!)
        assertEquals(Locale.FRENCH, again.resources.configuration.locales[0])

        // The settings screen behind it is recreated when the user comes back to it.
        settingsController.restart().resume()
        assertTrue(settings.isFinishing)
        assertEquals(SettingsActivity::class.java.name, settings.started()!!.component!!.className)
    }

    @Test fun pickingTheLanguageInUseChangesNothing() {
        val language = open(openDocumentList().pickInDrawer(R.id.settings).let { open(it) }
            .apply { findViewById<View>(R.id.importButton).performClick() }.started()!!)
        val list = language.findViewById<View>(android.R.id.content).findFirst(LanguageView::class.java)!!
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        // The row in use is found by comparing each locale's language tag with the current code.
        // Tapping it must neither finish the screen nor write a preference, so the stored value
        // stays at the empty default.
        val inUse = LocaleUtils.getSupportedLocales().indexOfFirst { it.toLanguageTag() == LocaleUtils.languageCode }
        list.findViewHolderForAdapterPosition(inUse)!!.itemView.performClick()
        assertFalse(language.isFinishing)
        assertEquals("", AppPreferences.getString("Language", ""))
    }

    /** A device in Traditional Chinese, reported with its script as recent Android versions do, gets it. */
    @Config(qualifiers = "b+zh+Hant+TW")
    @Test fun aTraditionalChineseDeviceGetsTraditionalChinese() {
        openDocumentList()
        // The expected code carries the region, zh-TW, rather than the script subtag from the
        // qualifier.
        assertEquals("zh-TW", LocaleUtils.languageCode)
    }

    @Test fun whileARestartIsPendingAboutOpensInADialog() {
        val list = openDocumentList()
        // With restartPending set and localeChanged false, tapping about must not start an
        // activity.
        RecreateFlags.setFlags(localeChanged = false, restartPending = true)
        list.tapInDrawer(R.id.about)
        assertEquals(null, list.started())
        // Instead of a started activity, the about view is found inside the latest dialog's
        // window.
        val dialog = ShadowDialog.getLatestDialog()
        assertNotNull(dialog.window!!.decorView.findFirst(AboutView::class.java))
    }

    @Test fun aboutOpensThePrivacyPageAndStoresTheCrashReportChoice() {
        val aboutIntent = openDocumentList().pickInDrawer(R.id.about)
        assertEquals(AboutActivity::class.java.name, aboutIntent.component!!.className)
        val about = open(aboutIntent)
        val content = about.findViewById<View>(android.R.id.content)

        val privacy = content.findFirst(LinkItemView::class.java)!!
        assertEquals("Privacy policy", privacy.findFirst(android.widget.TextView::class.java)!!.text.toString())
        privacy.performClick()
        val link = about.started()!!
        assertEquals(Intent.ACTION_VIEW, link.action)
        assertEquals(AppEnvironment.getPrivacyUrl(), link.dataString)

        val crashReports = about.findViewById<SwitchMaterial>(R.id.switchButton)
        // Crash reports start off. One click must store SendCrashReport as true and also set
        // AboutView's static flag.
        assertFalse(crashReports.isChecked)
        crashReports.performClick()
        assertTrue(AppPreferences.getBoolean("SendCrashReport", false))
        assertTrue(AboutView.isCrashReportEnabled)
        // A new about screen shows the stored choice.
        assertTrue(AboutView(about).findViewById<SwitchMaterial>(R.id.switchButton).isChecked)
    }
}

/** The first view of that type in this view's tree. */
fun <T : View> View.findFirst(type: Class<T>): T? {
    // The search is a preorder, depth-first walk: the view itself is tested before its children,
    // and children are searched in index order. It returns the first match at any depth. A view
    // that is not a ViewGroup has no children, so a miss on it returns null.
    if (type.isInstance(this)) return type.cast(this)
    if (this is android.view.ViewGroup) {
        for (i in 0 until childCount) getChildAt(i).findFirst(type)?.let { return it }
    }
    return null
}
