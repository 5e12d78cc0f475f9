/*
 * Builds the language and about activities directly under Robolectric and checks the views each
 * one inflates. It uses the same start-up before each test, and stops Koin after each test, as the
 * other screen tests.
 */
package net.fenbevo.donut.screens

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import editor.widget.LinkItemView
import net.fenbevo.donut.R
import net.fenbevo.donut.settings.AboutActivity
import net.fenbevo.donut.settings.LanguageActivity
import net.fenbevo.donut.settings.LanguageView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The language and about screens build their views. */
@RunWith(RobolectricTestRunner::class)
class SettingsScreensTest {
    /** The start-up initializers (androidx.startup) that set up the context and preferences. */
    @Before fun startUp() {
        net.fenbevo.donut.startUp()
        val app = RuntimeEnvironment.getApplication()
        net.fenbevo.doughnut.Initializer().create(app)
        net.fenbevo.donut.common.Initializer().create(app)
    }

    /** App starts Koin once per test. */
    @After fun stopApp() = stopKoin()


    /**
     * Searches the view first and then each child subtree in index order, returning the first view
     * of the given class found.
     */
    private fun <T : View> View.find(type: Class<T>): T? {
        if (type.isInstance(this)) return type.cast(this)
        if (this is ViewGroup) {
            for (i in 0 until childCount) getChildAt(i).find(type)?.let { return it }
        }
        return null
    }

    /**
     * The reified overload lets callers write find<LanguageView>() and passes the class on to the
     * search above.
     */
    private inline fun <reified T : View> View.find(): T? = find(T::class.java)

    @Test fun languageScreenListsTheSupportedLanguages() {
        val activity = Robolectric.buildActivity(LanguageActivity::class.java).setup().get()
        val list = activity.window.decorView.find<LanguageView>()
        assertNotNull(list)
        // The list must hold exactly six rows, so changing the number of languages offered means
        // changing this count.
        assertEquals(6, list!!.adapter!!.itemCount)
    }

    @Test fun aboutScreenShowsTheVersionAndThePrivacyLink() {
        val activity = Robolectric.buildActivity(AboutActivity::class.java).setup().get()
        // The description must equal the version string exactly, unlike the settings footer check,
        // which only looks for the version inside the text.
        assertEquals("1.8.10", activity.findViewById<TextView>(R.id.descriptionText).text.toString())
        assertNotNull(activity.window.decorView.find<LinkItemView>())
    }
}
