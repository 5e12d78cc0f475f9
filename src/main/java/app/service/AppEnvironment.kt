package app.service

import android.content.Context
import android.provider.Settings
import app.base.AppContext2
import app.purchase.UserRepository
import net.fenbevo.donut.user.domain.User
import net.fenbevo.donut.user.ui.PurchaseActivity

object AppEnvironment {
    
    private val userService: Lazy<UserRepository> =
        fe.a_2.d(UserRepository::class.java, null, null, null, 14, null)
    private val servicesService: UserRepository get() = userService.value
    var user: User? = null
    private var trialValid: Boolean = false
    private var licenseValid: Boolean = false
    
    /**
     * 是否使用国内服务
     */
    val isProUser: Boolean
        get() = servicesService.isCn
    
    /**
     * 当前基础 URL（根据是否使用国内服务切换）
     */
    val baseUrl: String
        get() = if (isProUser) {
            "https://www.cn-service.example"
        } else {
            "https://www.global-service.example"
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
        return user != null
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
