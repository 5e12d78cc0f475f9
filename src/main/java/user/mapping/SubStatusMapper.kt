/*
 * Valid if either ios or bundle is valid; expiry takes the later of the two, timestamped now.
 */
package user.mapping

import app.user.SubStatusEntity
import java.util.Date
import net.fenbevo.donut.user.network.NetworkSubStatus

fun NetworkSubStatus.toSubStatus(): SubStatusEntity {
    return SubStatusEntity(
        ios.isValid() || bundle.isValid(),
        if (ios.expireTime > bundle.expireTime) ios.expireTime else bundle.expireTime,
        Date().time
    )
}
