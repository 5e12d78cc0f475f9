/*
 * Copies name, user, email, token and uid into a UserEntity tagged with isCn.
 */
package user.mapping

import app.user.UserEntity
import net.fenbevo.donut.user.network.NetworkUser

fun NetworkUser.toUser(isCn: Boolean): UserEntity {
    return UserEntity(
        name,
        user,
        email,
        token,
        uid,
        isCn
    )
}
