package googlepay

import kotlinx.coroutines.flow.Flow

/** Google Play billing as a payment provider: its client reports the purchases made. */
class GooglePayProvider(val client: Client?) {
    class Client(val purchaseUpdates: Flow<Any>)
}
