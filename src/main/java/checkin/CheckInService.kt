package checkin

import app.purchase.UserRepository
import app.service.AppEnvironment
import org.koin.java.KoinJavaComponent

/** Checks this device in with the signed-in account: its subscription and device status (app.purchase.UserRepository). */
object CheckInService {
    private val repository get() = KoinJavaComponent.get<UserRepository>(UserRepository::class.java)

    fun deviceId(): String = AppEnvironment.getDeviceId()

    /** The cloud drive team the account works in; this program's account server keeps no teams. */
    fun teamId(): String? = null

    suspend fun checkIn() = repository.checkIn(deviceId())
}
