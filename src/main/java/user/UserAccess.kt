package user

import repository.UserRepository

/** What the signed-in user's plan allows; the panels limit items for users without a paid plan. */
class UserAccess(private val users: UserRepository) {
    /** The plan's standing: [isStandard] once the user holds a paid plan. */
    class Status(val isStandard: Boolean)

    fun status() = Status(users.isPremium())
}
