/*
 * Drives the account screens end to end under Robolectric. One StandInServer serves the whole
 * class. Each test points the app at it through a system property and resets the global user
 * state. It then clicks real views and polls with waitUntil until background work lands on the
 * main looper. Direct HTTP requests through call act as other clients, such as further devices or
 * the payment notifier, to change server state mid-test.
 */
package app.account

import net.fenbevo.donut.StandInServer
import android.content.Intent
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.appcompat.app.AlertDialog
import app.common.exts.getStringByTag
import app.database.UserDao
import app.documents.ViewModels
import app.payment.PayResultBroadcaster
import app.purchase.UserRepository
import app.service.AppEnvironment
import com.google.android.material.tabs.TabLayout
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import editor.actions.ShowMathJaxAction
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import net.fenbevo.donut.R
import net.fenbevo.donut.documentmanager.DocumentManagerActivity
import net.fenbevo.donut.screens.findFirst
import net.fenbevo.donut.screens.pickInDrawer
import net.fenbevo.donut.settings.SettingsActivity
import net.fenbevo.donut.startUp
import net.fenbevo.donut.user.network.SignUpBody
import net.fenbevo.donut.user.ui.PurchaseActivity
import net.fenbevo.donut.user.ui.SignInActivity
import net.fenbevo.donut.user.ui.ThanksActivity
import org.json.JSONObject
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assume.assumeTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import purchase.PurchaseViewModel
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.security.MessageDigest
import java.util.Base64

/**
 * The jobs of the classic account part, each opened the way the program opens it (the document
 * list's drawer, settings, a premium feature), on the real App against the REST stand-in in
 * stubs/server (started here; skipped where python3 is missing).
 */
@RunWith(RobolectricTestRunner::class)
class AccountJobsTest {
    companion object {
        /**
         * Null when the server could not start; setUp then skips each test.
         */
        private var server: StandInServer? = null
        /**
         * Empty when there is no server, and read only after setUp's assumption holds.
         */
        private val url get() = server?.url ?: ""

        @BeforeClass
        @JvmStatic
        fun startServer() {
            server = StandInServer.start("account-jobs")
        }

        @AfterClass
        @JvmStatic
        fun stopServer() {
            server?.stop()
        }
    }

    private val context get() = RuntimeEnvironment.getApplication()
    /**
     * Read from Koin on each use, so it follows the graph that startUp builds.
     */
    private val users get() = GlobalContext.get().get<UserRepository>()

    @Before
    fun setUp() {
        // Skips the test rather than failing it when the server is absent.
        assumeTrue("python3 and stubs/server are needed", server != null)
        // Set before startUp runs, so anything startUp reads from this property sees the server's
        // url.
        System.setProperty("fenbevo.server", url)
        startUp()
        // A fixed ANDROID_ID gives the app the same device id in every test.
        Settings.Secure.putString(context.contentResolver, Settings.Secure.ANDROID_ID, "robolectric-device")
        // AppEnvironment is global, so clearing the user and license keeps one test's sign-in out
        // of the next.
        AppEnvironment.currentUser = null
        AppEnvironment.licenseValid = false
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Runs the main looper until [done] holds, giving the IO threads time (at most ~10 s). */
    private fun waitUntil(done: () -> Boolean) {
        // 200 rounds with a 50 ms sleep bound the wait at about 10 s plus looper time.
        repeat(200) {
            idle()
            if (done()) return
            Thread.sleep(50)
        }
        // A last idle and check lets a condition met during the final sleep still pass; otherwise
        // the assertion fails the test.
        idle()
        assertTrue("condition not reached", done())
    }

    /**
     * Base64 of the password's MD5 digest followed by a newline, the form signIn is given below.
     */
    private fun md5Base64(password: String) =
        Base64.getEncoder().encodeToString(MessageDigest.getInstance("MD5").digest(password.toByteArray())) + "\n"

    /** A request to the stand-in as another client (another device, the payment provider) makes it. */
    private fun call(method: String, path: String, body: String, token: String? = null): JSONObject {
        val conn = URL(url + path).openConnection() as HttpURLConnection
        conn.requestMethod = method
        conn.doOutput = true
        conn.setRequestProperty("Content-Type", "application/json")
        token?.let { conn.setRequestProperty("AuthToken", it) }
        conn.outputStream.use { it.write(body.toByteArray()) }
        // HttpURLConnection.getInputStream throws on an error status, so only a successful reply
        // is parsed.
        return JSONObject(conn.inputStream.bufferedReader().readText())
    }

    /** A user signed up and signed in on this device (as the sign-in screen leaves them). */
    private fun signedIn(email: String) = runBlocking {
        // Sign-up, sign-in, then activate, in that order. currentUser!! fails the test if no user
        // was left set.
        users.signUp(SignUpBody(email, "secret1"))
        users.signIn(email, md5Base64("secret1"))
        users.activate()
        AppEnvironment.currentUser!!
    }

    private fun documentList(): DocumentManagerActivity {
        // Launch extras for a local list at the empty path.
        val launch = Intent(context, DocumentManagerActivity::class.java)
            .putExtra("PATH", "").putExtra("PROVIDER_TYPE", "LOCAL")
        // setup drives the activity through create, start and resume.
        return Robolectric.buildActivity(DocumentManagerActivity::class.java, launch).setup().get()
    }

    private inline fun <reified T> next(from: android.app.Activity): Intent {
        // nextStartedActivity takes the intent off the queue, so each started activity is checked
        // once.
        val next = shadowOf(from).nextStartedActivity
        assertEquals(T::class.java.name, next.component!!.className)
        return next
    }

    @Test
    fun aWrongPasswordIsRefusedAndTheSignedInUserShowsInTheDrawerAndSettings() {
        // Only signed up: the account exists on the server, but no one is signed in on this
        // device.
        runBlocking { users.signUp(SignUpBody("erin@example.com", "secret1")) }
        val list = documentList()
        idle()
        val header = list.findViewById<com.google.android.material.navigation.NavigationView>(R.id.navigation_view)
            .getHeaderView(0)
        header.findViewById<View>(R.id.signIn).performClick()
        idle()
        // The sign-in screen is built from the intent that the drawer header started.
        val signIn = Robolectric.buildActivity(SignInActivity::class.java, next<SignInActivity>(list)).setup().get()
        idle()
        signIn.findViewById<TextInputEditText>(R.id.emailEdit).setText("erin@example.com")
        signIn.findViewById<TextInputEditText>(R.id.passwordEdit).setText("wrong-one")
        signIn.findViewById<View>(R.id.submitButton).performClick()
        val refused = signIn.getString(res.Strings.invalidCredentials)
        // The refusal toast is awaited rather than read at once, since the check goes through the
        // server.
        waitUntil { ShadowToast.getTextOfLatestToast() == refused }
        assertNull(AppEnvironment.currentUser)

        signIn.findViewById<TextInputEditText>(R.id.passwordEdit).setText("secret1")
        signIn.findViewById<View>(R.id.submitButton).performClick()
        // A successful sign-in finishes the screen.
        waitUntil { signIn.isFinishing }
        val kept = runBlocking { GlobalContext.get().get<UserDao>().getUser().first() }!!
        assertEquals("erin@example.com", kept.email)
        val name = header.findViewById<TextView>(R.id.name)
        // The header of the list opened before sign-in updates to the user's name.
        waitUntil { name.visibility == View.VISIBLE }
        assertEquals(AppEnvironment.currentUser!!.name, name.text.toString())

        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        val label = settings.findViewById<TextView>(R.id.backupLabel)
        // A settings screen opened afterwards shows the same name on the backup row.
        waitUntil { label.text.toString() == AppEnvironment.currentUser!!.name }
    }

    @Test
    fun settingsFollowTheUserAndSigningOutEndsTheSessionOnTheServer() {
        val settings = Robolectric.buildActivity(SettingsActivity::class.java, documentList().pickInDrawer(R.id.settings))
            .setup().get()
        // The rows: sign in, name, sign out, purchase, subscription, restore.
        val rows = listOf(R.id.accountContainer, R.id.backupContainer, R.id.supportContainer, R.id.supportButton, R.id.helpButton, R.id.resetButton)
        // Returns the visible rows in the order of rows, so the comparison also proves which rows
        // are hidden.
        fun shown() = rows.filter { settings.findViewById<View>(it).visibility == View.VISIBLE }
        val signedOut = listOf(R.id.accountContainer, R.id.supportButton)
        waitUntil { shown() == signedOut }
        fun label(id: Int) = settings.findViewById<View>(id).findFirst(TextView::class.java)!!.text.toString()
        // importButton is read only for its label and is not among rows.
        assertEquals(listOf("Get Premium", "Restore purchase", "Language"), listOf(R.id.supportButton, R.id.resetButton, R.id.importButton).map(::label))

        // Signed in while settings is already open, so its rows must update without reopening.
        val user = signedIn("frank@example.com")
        val signOut = settings.findViewById<View>(R.id.supportContainer)
        waitUntil { signOut.visibility == View.VISIBLE && settings.findViewById<TextView>(R.id.backupLabel).text.toString() == user.name }
        signOut.performClick()
        idle()
        val confirm = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("Sign out of your account on this device?", confirm.findViewById<TextView>(android.R.id.message)!!.text.toString())
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitUntil { AppEnvironment.currentUser == null && shown() == signedOut }
        assertNull(runBlocking { GlobalContext.get().get<UserDao>().getUser().first() })
        // The token is given back to the server after the local sign-out.
        fun subStatusCode(): Int {
            val status = URL("$url/_res/user_sub_status").openConnection() as HttpURLConnection
            // Asks with the old token; the server answers with its status in the JSON _code field.
            status.setRequestProperty("AuthToken", user.token)
            return JSONObject(status.inputStream.bufferedReader().readText()).getInt("_code")
        }
        // A 401 code means the server no longer accepts the signed-out token.
        waitUntil { subStatusCode() == 401 }
    }

    @Test
    fun aSessionEndedByTheServerSignsOutAndShowsTheKickedAlert() {
        val user = signedIn("grace@example.com")
        // Three more devices sign in with the same account; the server drops this one.
        for (device in listOf("tablet", "phone", "laptop")) {
            Thread.sleep(5) // the server ranks devices by the millisecond of their sign-in
            call("POST", "/_res/devices", """{"device_id":"$device","device_name":"$device","device_type":"android"}""", user.token)
        }
        // The list is opened only after the three extra sign-ins.
        val list = documentList()
        val title = list.getString(res.Strings.kickedAlertTitle)
        // The most recent showing alert whose title view holds the kicked title, or null until one
        // appears.
        fun kickedAlert() = ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().lastOrNull {
            it.isShowing && it.findViewById<TextView>(R.id.alertTitle)?.text?.toString() == title
        }
        // Both the alert and the cleared user are required before the button is pressed.
        waitUntil { kickedAlert() != null && AppEnvironment.currentUser == null }
        kickedAlert()!!.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Waits for the start without taking it off the queue; next then takes it and checks it.
        waitUntil { shadowOf(list).peekNextStartedActivity() != null }
        next<SignInActivity>(list)
    }

    @Test
    fun anOrderIsCheckedWithTheServerAndOnlyAPaidOneThanks() {
        signedIn("heidi@example.com")
        val list = documentList()
        // Opens the purchase screen the way the upgrade menu item does.
        ViewModels.getMainVm(list).onMenuItemSelected(R.id.upgrade)
        idle()
        val purchase = Robolectric.buildActivity(PurchaseActivity::class.java, next<PurchaseActivity>(list)).setup().get()
        val orders = purchase.getViewModel<PurchaseViewModel>()
        // Waits for a checked product before a card is clicked.
        waitUntil { orders.checkedProduct.value != null }
        purchase.findViewById<View>(R.id.card1).performClick()
        waitUntil { orders.order.value != null }
        // The order hash is the key that the later notification names.
        val hash = orders.order.value!!.hash

        // The provider's app reports back; the server has not been paid: the order stays unpaid.
        PayResultBroadcaster.instance.sendSuccess()
        // A success report on an unpaid order ends in orderError, and the screen stays open.
        waitUntil { orders.orderError.value != null }
        assertFalse(purchase.isFinishing)

        // The provider's notification reaches the server, then its app reports back again.
        assertEquals(200, call("POST", "/_api/pay-notify", """{"order_hash":"$hash"}""").getInt("_code"))
        PayResultBroadcaster.instance.sendSuccess()
        // With the server told of the payment, the same report now finishes the purchase screen
        // and starts ThanksActivity.
        waitUntil { purchase.isFinishing }
        val thanks = Robolectric.buildActivity(ThanksActivity::class.java, next<ThanksActivity>(purchase)).setup().get()
        val until = thanks.findViewById<TextView>(R.id.statusView)
        // Waits for the license flag and for any digit in the status text.
        waitUntil { AppEnvironment.licenseValid && until.text.any { it.isDigit() } }
    }

    @Test
    fun aPremiumFeatureOfAnUnpaidUserOpensThePurchaseScreen() {
        signedIn("ivan@example.com")
        // A bare ComponentActivity is the host the premium action runs on.
        val editor = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        ShowMathJaxAction().perform(editor)
        idle()
        // The purchase intent names the feature that led to it in PRICING_SOURCE.
        assertEquals("SHOW_MATH_JAX", next<PurchaseActivity>(editor).getStringExtra("PRICING_SOURCE"))
    }

    @Test
    fun aCouponIsCheckedWithTheServer() {
        // Opened without signedIn, so no user is signed in for this test.
        val purchase = Robolectric.buildActivity(PurchaseActivity::class.java).setup().get()
        val orders = purchase.getViewModel<PurchaseViewModel>()
        waitUntil { orders.checkedProduct.value != null }
        val input = purchase.findViewById<TextInputEditText>(R.id.editText)
        val layout = purchase.findViewById<TextInputLayout>(R.id.inputLayout)
        // Focus is taken and released around each edit, because the test relies on losing focus to
        // start the check.
        input.requestFocus()
        input.setText("NO-SUCH-CODE")
        input.clearFocus()
        waitUntil { layout.error != null }
        // The 404 error text comes from the string whose tag names that code.
        assertEquals(purchase.getStringByTag("product_coupon_error_404"), layout.error.toString())

        input.requestFocus()
        input.setText("WELCOME20")
        input.clearFocus()
        val price = purchase.findViewById<TextView>(R.id.label2)
        // Only the end of the price label is compared, so its prefix is left unchecked.
        waitUntil { price.text.endsWith("319.20") }

        // Another plan: the code is checked again for it.
        purchase.findViewById<TabLayout>(R.id.tabLayout).getTabAt(1)!!.select()
        // Tab 1 is the second plan.
        waitUntil { price.text.endsWith("159.20") }
        // A cleared code takes its discount away: the price shown is the one the order is made at.
        input.requestFocus()
        input.setText("")
        input.clearFocus()
        // With no code, the label shows this plan's undiscounted price.
        waitUntil { price.text.endsWith("199.00") }
    }
}
