package model

import kotlinx.serialization.Serializable
import net.fenbevo.bagel.network.model.LicenseSerializer
import net.fenbevo.bagel.network.model.LicenseWrapperSerializer

@Serializable
enum class TeamPlan { Free, Pro, Team }

/** A plan the user (or one of the user's teams) holds until [expiredAt] (epoch milliseconds). */
@Serializable(with = LicenseSerializer::class)
data class License(
    val status: String,
    val expiredAt: Long,
    val plan: TeamPlan? = null,
    val month: Double? = null,
    val teamId: String? = null,
    val isDefaultTeam: Boolean = false,
) {
    fun isActive(now: Long) = status == ACTIVE && expiredAt > now

    companion object {
        const val ACTIVE = "active"
    }
}

/** The user's licences. */
@Serializable(with = LicenseWrapperSerializer::class)
data class LicenseWrapper(val xai: List<License> = emptyList(), val month: Double? = null)
