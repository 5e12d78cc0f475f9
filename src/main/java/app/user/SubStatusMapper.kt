package app.user

import net.fenbevo.donut.user.domain.SubStatus

/**
 * Maps the stored row to the domain SubStatus, passing every field except the id in order.
 */
fun SubStatusEntity.toSubStatus() = SubStatus(
    isValid, expireTime, lastFetched
)
