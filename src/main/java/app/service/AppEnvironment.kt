package app.service

import android.content.Context
import android.provider.Settings
import app.base.AppContext2
import app.common.AppPreferences
import app.purchase.UserRepository
import net.fenbevo.donut.user.domain.User
import net.fenbevo.donut.user.ui.PurchaseActivity

object AppEnvironment {
    
    private val userService: Lazy<UserRepository> =
        org.koin.java.KoinJavaComponent.inject(UserRepository::class.java)
    private val servicesService: UserRepository get() = userService.value
    var currentUser: User? = null
    private var trialValid: Boolean = false
    @JvmField
    var licenseValid: Boolean = false
    var trialActive: Boolean
        get() = trialValid
        set(value) { trialValid = value }
    
    /**
     * 是否使用国内服务
     */
    fun isProUser(): Boolean = servicesService.isCn

    /**
     * Where the app's REST server is looked for: the system property "fenbevo.server" or the
     * preference "server_url" (e.g. "http://127.0.0.1:8765") replaces the code's own host;
     * without either, [default] is used.
     */
    fun serverUrl(default: String): String {
        val override = System.getProperty("fenbevo.server")
            ?: runCatching { AppPreferences.getString("server_url", "") }.getOrNull()
        return if (override.isNullOrBlank()) default else override.trimEnd('/')
    }
    
    /**
     * 当前基础 URL（根据是否使用国内服务切换）
     */
    val baseUrl: String
        get() = if (isProUser()) {
            serverUrl("https://www.cn-service.example")
        } else {
            serverUrl("https://www.global-service.example")
        }
    
    /**
     * Android 设备 ID
     */
    fun getDeviceId(): String {
        return Settings.Secure.getString(
            AppContext2.contentResolver,
            Settings.Secure.ANDROID_ID
        )
    }
    
    fun hasUser(): Boolean {
        return currentUser != null
    }

    fun setTrialValid(trialValid: Boolean) {
        this.trialValid = trialValid
    }

    fun setLicenseValid(licenseValid: Boolean) {
        this.licenseValid = licenseValid
    }

    /**
     * All three are required. Both flags start false until their setters run.
     */
    fun isPremiumReady() = hasUser() && licenseValid && trialValid
    
    // Property forms of the checks above, for the callers that read them as properties.
    val isPremiumReady: Boolean @JvmName("premiumReadyProperty") get() = isPremiumReady()
    val hasUser: Boolean @JvmName("hasUserProperty") get() = hasUser()
    val privacyUrl: String @JvmName("privacyUrlProperty") get() = getPrivacyUrl()
    val deviceId: String @JvmName("deviceIdProperty") get() = getDeviceId()

    /**
     * Counts the encrypted maps opened on this device (kept in the app's preferences) and returns
     * the new count.
     */
    fun cipherOpenCount(): Int {
        val count = AppPreferences.getInt("cipher_open_count", 0) + 1
        AppPreferences.putInt("cipher_open_count", count)
        return count
    }

    fun getPrivacyUrl(): String {
        // baseUrl has no trailing slash, so this yields the host followed by "/privacy/".
        return "${baseUrl}/privacy/"
    }

    fun showPurchaseIfRequired(context: Context, source: String): Boolean {
        // Returns true only when the purchase screen was started, so the caller can skip the gated
        // action.
        if (isPremiumReady()) {
            return false
        }
        PurchaseActivity.start(context, source)
        return true
    }
}
