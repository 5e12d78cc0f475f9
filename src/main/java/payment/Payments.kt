package payment

import android.widget.Toast
import androidx.startup.Initializer
import app.base.AppContext
import net.fenbevo.donut.R

/**
 * The pay plug-ins by name: the initializer that makes each one's handler. Filled at start by the
 * entries initializer (net.fenbevo.doughnut.payment.ThirdPartyPayEntriesInitializer).
 */
var payInitializers: Map<String, Class<out Initializer<*>>> = emptyMap()

/** The purchase screen's bottom sheets. */
enum class BottomSheetType { FULL_FEATURES }

/** Shown when the user tries to leave while a payment is under way. */
object PayingHint {
    fun show() = Toast.makeText(AppContext.get(), R.string.signin_paying_hint, Toast.LENGTH_SHORT).show()
}
