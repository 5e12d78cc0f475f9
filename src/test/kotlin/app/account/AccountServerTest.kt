package app.account

import net.fenbevo.donut.StandInServer
import android.provider.Settings
import android.app.Application
import org.junit.After
import org.junit.Before
import org.robolectric.RuntimeEnvironment
import app.purchase.PurchaseRepository
import app.purchase.UserRepository
import app.service.AppEnvironment
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import net.fenbevo.donut.user.enums.PaidStatus
import net.fenbevo.donut.user.enums.PayWay
import net.fenbevo.donut.user.enums.ProductType
import net.fenbevo.donut.user.network.SignUpBody
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assume.assumeTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import java.io.File
import java.security.MessageDigest
import java.util.Base64

/**
 * Sign-up, sign-in, device check-in, products, a gift-card order and the subscription it buys,
 * through the app's repositories (Retrofit, Gson, Room) against the REST stand-in in stubs/server
 * (started here; the test is skipped where python3 is missing).
 */
@RunWith(RobolectricTestRunner::class)
class AccountServerTest {
    companion object {
        /**
         * Null when StandInServer.start returned nothing; the test's assumeTrue then skips the
         * test.
         */
        private var server: StandInServer? = null
        /**
         * Empty when no server started; startApp still runs with this value before the assumeTrue
         * in the test body skips the test.
         */
        private val url get() = server?.url ?: ""

        @BeforeClass
        @JvmStatic
        fun startServer() {
            server = StandInServer.start("account-server")
        }

        @AfterClass
        @JvmStatic
        fun stopServer() {
            server?.stop()
        }
    }

    /**
     * signIn takes this form instead of the plain password. The 16-byte MD5 digest becomes 24
     * Base64 characters, padding included, and the appended newline makes 25.
     */
    private fun md5Base64(password: String) =
        Base64.getEncoder().encodeToString(MessageDigest.getInstance("MD5").digest(password.toByteArray())) + "\n"

    private val context: Application = RuntimeEnvironment.getApplication()

    /** What the process start does (App's Koin included); the stand-in is the server. */
    @Before
    fun startApp() {
        System.setProperty("fenbevo.server", url)
        net.fenbevo.donut.startUp()
    }

    @After
    fun stopApp() {
        // Cleared after each test so later tests in the same JVM don't inherit this server's
        // address.
        System.clearProperty("fenbevo.server")
    }

    @Test
    fun signUpSignInAndBuyWithAGiftCard() = runBlocking {
        assumeTrue("python3 and stubs/server are needed", server != null)
        // Gives the Robolectric device a fixed ANDROID_ID before the check-ins below.
        Settings.Secure.putString(context.contentResolver, Settings.Secure.ANDROID_ID, "robolectric-device")
        val users = GlobalContext.get().get<UserRepository>()
        val purchases = GlobalContext.get().get<PurchaseRepository>()

        users.signUp(SignUpBody("carol@example.com", "secret1"))
        // The same password that signUp received in plain text, hashed here.
        users.signIn("carol@example.com", md5Base64("secret1"))
        val user = AppEnvironment.currentUser!!
        assertEquals("carol@example.com", user.email)
        assertEquals("carol@example.com", users.getUserFlow().first()!!.email)

        // After activation and a first check-in, the device status reports in use, but the
        // subscription is not yet valid and premium stays off.
        users.activate()
        users.checkIn(AppEnvironment.getDeviceId())
        assertTrue(users.getDeviceStatus().first()!!.isUsing())
        assertFalse(users.getSubStatus().first()!!.isValid)
        assertFalse(AppEnvironment.isPremiumReady())

        val groups = purchases.fetchProducts(arrayOf(ProductType.BUNDLE, ProductType.MOBILE)).first()
        // Index 1 is the MOBILE group, following the order of the types array, as the next
        // assertion confirms; checked is its preselected product.
        val mobile = groups[1].checked!!
        assertEquals(ProductType.MOBILE, mobile.type)
        val gift = purchases.checkCoupon("GIFT-MOBILE-12", ProductType.MOBILE).first()
        // The gift coupon brings the mobile product's price down to 0.00.
        assertEquals("0.00", mobile.getDiscountedPrice(gift))

        val order = purchases.createOrder(user, mobile, gift, PayWay.ALI).first()
        // The order reports PAID by its hash. The second check-in is what makes the stored
        // subscription status valid.
        assertEquals(PaidStatus.PAID, purchases.checkOrder(order.hash).first())
        users.checkIn(AppEnvironment.getDeviceId())
        assertTrue(users.getSubStatus().first()!!.isValid)

        // Signing out leaves no process-wide current user.
        users.signOut()
        assertEquals(null, AppEnvironment.currentUser)
    }
}
