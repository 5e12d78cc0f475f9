package app.account

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.appcompat.widget.Toolbar
import app.common.AppPreferences
import app.purchase.UserRepository
import app.service.AppEnvironment
import com.google.android.material.textfield.TextInputEditText
import kotlinx.coroutines.runBlocking
import net.fenbevo.donut.R
import net.fenbevo.donut.StandInServer
import net.fenbevo.donut.settings.SettingsActivity
import net.fenbevo.donut.startUp
import net.fenbevo.donut.user.network.SignUpBody
import net.fenbevo.donut.user.ui.SignInActivity
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assume.assumeTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import res.Strings
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/**
 * Sign-in as the running program offers it. The drawer's header and the settings' account row both
 * open the classic SignInActivity: an email form, a sign-up form and the server's password page in
 * a WebView (the newer web sign-in, WebLoginActivity, is net.fenbevo.donut.signin.SignInJobsTest's).
 * Runs on the real App against the REST stand-in in stubs/server
 * (started here; skipped where python3 is missing).
 */
@RunWith(RobolectricTestRunner::class)
class AccountLoginTest {
    companion object {
        private var server: StandInServer? = null
        private val url get() = server?.url ?: ""

        @BeforeClass
        @JvmStatic
        fun startServer() {
            server = StandInServer.start("account-login")
        }

        @AfterClass
        @JvmStatic
        fun stopServer() {
            server?.stop()
        }
    }

    private val context get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        assumeTrue("python3 and stubs/server are needed", server != null)
        System.setProperty("fenbevo.server", url)
        startUp()
        AppEnvironment.currentUser = null
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Runs the main looper until [done] holds, giving the IO threads time (at most ~10 s). */
    private fun waitUntil(done: () -> Boolean) {
        repeat(200) {
            idle()
            if (done()) return
            Thread.sleep(50)
        }
        idle()
        assertTrue("condition not reached", done())
    }

    /** The sign-in screen as the settings' account row opens it. */
    private fun signInFromSettings(): SignInActivity {
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        settings.findViewById<View>(R.id.accountContainer).performClick()
        idle()
        val next: Intent = shadowOf(settings).nextStartedActivity
        assertEquals(SignInActivity::class.java.name, next.component!!.className)
        return Robolectric.buildActivity(SignInActivity::class.java, next).setup().get().also { idle() }
    }

    private fun SignInActivity.title() = findViewById<Toolbar>(R.id.toolbar).title.toString()

    private fun View.webView(): WebView? = when (this) {
        is WebView -> this
        is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).webView() }
        else -> null
    }

    /** Opens the password page from the sign-in form's link; the URL its WebView loaded. */
    private fun SignInActivity.openPasswordPage(): String {
        findViewById<View>(R.id.emailLabel).performClick()
        idle()
        val web = findViewById<View>(R.id.container).webView()!!
        return shadowOf(web).lastLoadedUrl
    }

    private fun post(path: String, form: Map<String, String>): String {
        val conn = URL(url + path).openConnection() as HttpURLConnection
        conn.requestMethod = "POST"
        conn.doOutput = true
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
        val body = form.entries.joinToString("&") { "${it.key}=${URLEncoder.encode(it.value, "UTF-8")}" }
        conn.outputStream.use { it.write(body.toByteArray()) }
        return conn.inputStream.bufferedReader().readText()
    }

    @Test
    fun settingsOpensTheEmailSignInWhosePasswordLinkLoadsTheServersPage() {
        val signIn = signInFromSettings()
        assertEquals(View.VISIBLE, signIn.findViewById<View>(R.id.emailEdit).visibility)

        val loaded = signIn.openPasswordPage()
        assertEquals("$url/forgotpassword/", loaded)
        assertEquals(signIn.getString(Strings.forgotPassword), signIn.title())
        // The page the WebView was given is the stand-in server's password form.
        val page = URL(loaded).openConnection() as HttpURLConnection
        assertEquals(200, page.responseCode)
        assertTrue(page.inputStream.bufferedReader().readText().contains("name='email'"))

        // Back leaves the page for the sign-in form and its title.
        signIn.onBackPressed()
        idle()
        assertEquals(signIn.getString(Strings.signIn), signIn.title())
        assertNull(signIn.findViewById<View>(R.id.container).webView())
        assertEquals(View.VISIBLE, signIn.findViewById<View>(R.id.submitButton).visibility)
    }

    @Test
    fun aPasswordChangedOnTheServersPageSignsInThroughTheForm() {
        runBlocking { GlobalContext.get().get<UserRepository>().signUp(SignUpBody("hana@example.com", "secret1")) }
        val signIn = signInFromSettings()
        val page = signIn.openPasswordPage()
        // What the user does on the page: asks for the link, then follows it to a new password.
        post(page.removePrefix(url), mapOf("email" to "hana@example.com"))
        val token = server!!.query("SELECT token FROM password_reset").single()
        assertTrue(post("/resetpassword/", mapOf("token" to token, "password" to "secret2")).contains("changed"))

        signIn.onBackPressed()
        idle()
        signIn.findViewById<TextInputEditText>(R.id.emailEdit).setText("hana@example.com")
        signIn.findViewById<TextInputEditText>(R.id.passwordEdit).setText("secret2")
        signIn.findViewById<View>(R.id.submitButton).performClick()
        waitUntil { signIn.isFinishing }
        assertEquals("hana@example.com", AppEnvironment.currentUser!!.email)
    }

    @Test
    fun thePasswordPageFollowsTheServerPreferenceOrKeepsTheCodesHost() {
        System.clearProperty("fenbevo.server")
        AppPreferences.putString("server_url", "$url/")
        try {
            assertEquals("$url/forgotpassword/", signInFromSettings().openPasswordPage())
            // Without a setting, the code's own host (this build is not the Play build: the cn one).
            AppPreferences.putString("server_url", "")
            assertEquals("https://www.cn-service.example/forgotpassword/", signInFromSettings().openPasswordPage())
        } finally {
            AppPreferences.putString("server_url", "")
            System.setProperty("fenbevo.server", url)
        }
    }
}
