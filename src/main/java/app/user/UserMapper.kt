package app.user

import net.fenbevo.donut.user.domain.User

/**
 * Maps the stored user row to the domain User, keeping every field except the id.
 */
fun UserEntity.toUser() = User(
        name, user, email, token, uid, isCn)
