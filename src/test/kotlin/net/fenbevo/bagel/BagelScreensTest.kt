package net.fenbevo.bagel

import android.os.Looper
import android.provider.Settings
import androidx.compose.runtime.saveable.SaveableStateHolder
import app.purchase.UserRepository as AccountRepository
import app.OnboardViewModel
import app.service.AppEnvironment
import billing.PurchaseChoice
import paywall.PaywallNativeManager
import net.fenbevo.donut.user.ui.PurchaseActivity
import tracking.PurchaseEntry
import cafe.adriel.voyager.core.annotation.InternalVoyagerApi
import cafe.adriel.voyager.navigator.Navigator
import cafe.adriel.voyager.navigator.NavigatorDisposeBehavior
import credential.AiQuota
import device.DeviceInfo
import kotlinx.coroutines.runBlocking
import net.fenbevo.bagel.ui.settings.account.AccountScreen
import net.fenbevo.bagel.ui.settings.feedback.FeedbackScreen
import net.fenbevo.bagel.ui.settings.feedback.sendFeedback
import net.fenbevo.donut.StandInServer
import net.fenbevo.donut.startUp
import net.fenbevo.donut.user.network.SettingsApi
import net.fenbevo.donut.user.network.SignUpBody
import app.service.ServiceFactory
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assume.assumeTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import preference.PreferenceDataSource
import repository.TeamRepository
import repository.UserRepository
import support.FeedbackSender
import java.lang.reflect.Proxy
import java.security.MessageDigest
import java.util.Base64

/** bagel's settings screens against the REST stand-in (stubs/server): feedback and gift cards; the onboarding's purchase. */
@OptIn(InternalVoyagerApi::class)
@RunWith(RobolectricTestRunner::class)
class BagelScreensTest {
    private var server: StandInServer? = null
    private val app get() = RuntimeEnvironment.getApplication()

    @Before fun start() {
        server = StandInServer.start("bagel-settings")
        // assumeTrue marks the test as skipped, not failed, when the server is null. stop() copes
        // with that null through the safe call.
        assumeTrue("python3 and stubs/server are needed", server != null)
        // The server property is set before startUp(), so anything created during startup can
        // already read the server URL.
        server!!.use()
        startUp()
    }

    @After fun stop() { server?.stop() }

    private fun waitFor(condition: () -> Boolean) {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(25)
        }
    }

    @Test fun feedbackIsSentAndTheScreenLeft() {
        // A navigator on the feedback screen, outside a composition (a second one would outlive this test).
        val stateHolder = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(SaveableStateHolder::class.java)) { _, _, _ -> null }
        // The stack holds AccountScreen under FeedbackScreen, so the navigator starts with size 2.
        // A size of 1 afterwards shows the feedback screen was popped.
        val navigator = Navigator(listOf(AccountScreen, FeedbackScreen), "feedback", stateHolder as SaveableStateHolder, NavigatorDisposeBehavior())
        // Gives the Robolectric device a fixed ANDROID_ID before the feedback is built from
        // DeviceInfo.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "robolectric-device")
        // The sender gets a lambda that creates the SettingsApi service through ServiceFactory, so
        // the service is made only when that lambda is invoked.
        val sender = FeedbackSender { ServiceFactory.createService(SettingsApi::class.java) }
        runBlocking {
            sendFeedback(DeviceInfo, sender, false, PreferenceDataSource(app), "dora@example.com", "Sync lost a topic.", null, navigator)
        }
        // The query joins email, the first 18 characters of content and sub_status with spaces.
        // 'Sync lost a topic.' is exactly 18 characters long, so the whole message was stored, and
        // a one-element list means exactly one row was saved.
        assertEquals(listOf("dora@example.com Sync lost a topic. 0"), server!!.query("SELECT email || ' ' || substr(content, 1, 18) || ' ' || sub_status FROM feedback"))
        assertEquals(1, navigator.size)
    }

    @Test fun theOnboardingBuysOnThePurchaseScreenOnlyWithAPlan() {
        val model = OnboardViewModel(PaywallNativeManager(app))
        model.purchasing.value = true
        // Without a tracker entry or a plan, completePurchase must start no activity, so
        // nextStartedActivity is null.
        runBlocking { model.completePurchase(null, PurchaseChoice(null), null) }
        assertEquals(null, shadowOf(app).nextStartedActivity)
        // With a tracker entry from the onboarding paywall and the plan 'mobile', the call is
        // expected to start PurchaseActivity from the Application. processing is expected to be
        // cleared afterwards, even though purchasing was set to true before.
        runBlocking { model.completePurchase(model.tracker.begin(PurchaseEntry.OnboardPaywall), PurchaseChoice("mobile"), "mobile") }
        assertEquals(PurchaseActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        assertEquals(false, model.isProcessing())
    }
}
