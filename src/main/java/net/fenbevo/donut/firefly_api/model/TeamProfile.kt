/*
 * Describes a team's subscription as Gson decodes it from JSON: the team id, its plan and status,
 * its credit entries, an expiry string and an optional month figure. Each nested enum maps its
 * lowercase wire string to a constant through SerializedName and keeps the same string in value
 * for code that needs it back.
 */
package net.fenbevo.donut.firefly_api.model

import com.google.gson.annotations.SerializedName
import java.math.BigDecimal

/**
 * month is the only nullable field and stays null when the payload carries no value for it.
 */
data class TeamProfile(
    @SerializedName("teamId")
    val teamId: String,
    @SerializedName("plan")
    val plan: Plan,
    @SerializedName("status")
    val status: Status,
    @SerializedName("credits")
    val credits: List<CreditPayload>,
    @SerializedName("expiredAt")
    val expiredAt: String,
    @SerializedName("month")
    val month: BigDecimal? = null,
) {

    enum class Plan(val value: String) {

        @SerializedName("basic")
        Basic("basic"),

        @SerializedName("personal")
        Personal("personal"),

        @SerializedName("premium")
        Premium("premium"),

        @SerializedName("essential")
        Essential("essential"),

        @SerializedName("business")
        Business("business"),

        @SerializedName("team")
        Team("team"),

        @SerializedName("enterprise")
        Enterprise("enterprise"),
    }

    enum class Status(val value: String) {

        @SerializedName("trialing")
        Trialing("trialing"),

        @SerializedName("subscribed")
        Subscribed("subscribed"),

        @SerializedName("unsubscribed")
        Unsubscribed("unsubscribed"),

        @SerializedName("expired")
        Expired("expired"),
    }
}
