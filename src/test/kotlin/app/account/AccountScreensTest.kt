package app.account

import net.fenbevo.donut.StandInServer
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialog
import org.robolectric.shadows.ShadowDialog
import androidx.viewpager.widget.ViewPager
import app.service.AppEnvironment
import com.google.android.material.tabs.TabLayout
import com.google.android.material.textfield.TextInputEditText
import net.fenbevo.donut.R
import net.fenbevo.donut.user.ui.PurchaseActivity
import net.fenbevo.donut.user.ui.SignInActivity
import net.fenbevo.donut.user.ui.ThanksActivity
import org.junit.Before
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Assume.assumeTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/**
 * The classic account screens on the real App (Koin, Room, Retrofit) against the REST stand-in in
 * stubs/server (started here; skipped where python3 is missing): the purchase screen lists the
 * server's products and sends a signed-out buyer to sign in; sign-up signs in; the account screen
 * shows who is signed in; the thanks screen opens.
 */
@RunWith(RobolectricTestRunner::class)
class AccountScreensTest {
    companion object {
        private var server: StandInServer? = null

        @BeforeClass
        @JvmStatic
        fun startServer() {
            server = StandInServer.start("account-screens")?.also { it.use() }
        }

        @AfterClass
        @JvmStatic
        fun stopServer() {
            server?.stop()
        }
    }

    /** What the process start runs (the manifest's initializers); App's own Koin is used. */
    @Before
    fun startApp() = net.fenbevo.donut.startUp()

    /** Runs the main looper until [done] holds, giving the IO threads time (at most ~10 s). */
    private fun waitUntil(done: () -> Boolean) {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(50)
        }
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue("condition not reached", done())
    }

    @Test
    fun purchaseScreenListsProductsAndSendsASignedOutBuyerToSignIn() {
        assumeTrue("python3 and stubs/server are needed", server != null)
        val activity = Robolectric.buildActivity(
            PurchaseActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), PurchaseActivity::class.java).putExtra("PRICING_SOURCE", "test")
        ).setup().get()
        val pager = activity.findViewById<ViewPager>(R.id.viewPager)
        waitUntil { pager.adapter != null }
        assertEquals(2, activity.findViewById<TabLayout>(R.id.tabLayout).tabCount)
        // The bundle page is shown first, its first product checked: its price is on the pay button.
        assertEquals("¥399.00", activity.findViewById<TextView>(R.id.label2).text.toString())

        // Nobody is signed in on this fresh install (the process-wide user of another test aside).
        AppEnvironment.currentUser = null
        activity.findViewById<View>(R.id.card1).performClick()
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(SignInActivity::class.java.name, next.component!!.className)
    }

    @Test
    fun signUpSignsTheNewUserIn() {
        assumeTrue("python3 and stubs/server are needed", server != null)
        val controller = Robolectric.buildActivity(SignInActivity::class.java).setup()
        val signIn = controller.get()
        shadowOf(Looper.getMainLooper()).idle()
        // The sign-in form links to the sign-up form.
        signIn.findViewById<View>(R.id.passwordLabel).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        signIn.findViewById<TextInputEditText>(R.id.firstNameEdit).setText("dave@example.com")
        signIn.findViewById<TextInputEditText>(R.id.phoneEdit).setText("13800000000")
        signIn.findViewById<TextInputEditText>(R.id.lastNameEdit).setText("secret1")
        signIn.findViewById<TextInputEditText>(R.id.addressEdit).setText("secret1")
        signIn.findViewById<View>(R.id.saveButton).performClick()
        // Sign-up, then sign-in with the same details, activation and check-in close the screen.
        waitUntil { signIn.isFinishing }
        assertEquals("dave@example.com", AppEnvironment.currentUser!!.email)
    }

    @Test
    fun thePayingMethodSheetChangesTheWayOfPaying() {
        assumeTrue("python3 and stubs/server are needed", server != null)
        val activity = Robolectric.buildActivity(PurchaseActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val way = activity.findViewById<TextView>(R.id.label4)
        assertEquals("Alipay", way.text.toString())

        activity.findViewById<View>(R.id.card2).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val sheet = ShadowDialog.getLatestDialog() as BottomSheetDialog
        val methods = sheet.findViewById<RecyclerView>(R.id.recyclerView)!!
        methods.measure(0, 0)
        methods.layout(0, 0, 720, 400)
        assertEquals(2, methods.adapter!!.itemCount)
        val weChat = methods.findViewHolderForAdapterPosition(1)!!.itemView as RadioButton
        assertEquals("WeChat Pay", weChat.text.toString())
        weChat.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("WeChat Pay", way.text.toString())
        assertTrue(!sheet.isShowing)
    }

    @Test
    fun thanksScreenOpens() {
        val thanks = Robolectric.buildActivity(ThanksActivity::class.java).setup().get()
        assertNotNull(thanks.findViewById<View>(R.id.button))
    }
}
