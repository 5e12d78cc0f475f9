package remote

import androidx.annotation.Keep
import net.fenbevo.donut.firefly_api.model.InviteRole
import net.fenbevo.donut.firefly_api.model.TeammatePayload

/** The user's role as an invitee of a file (null when not invited). */
@Keep
data class SessionUserInviteeRoleResponse(val role: InviteRole?)

/** The user's membership of a team. */
@Keep
data class SessionUserTeammatePayloadResponse(val teammatePayload: TeammatePayload)
