package payment

import android.content.Context

/** The payment services (Play, WeChat Pay, ...) registered by name; none is registered in this build. */
object PaymentProviders {
    val registered = mutableMapOf<String, Any>()
}

fun findPaymentProvider(context: Context, name: String): Any? = PaymentProviders.registered[name]
