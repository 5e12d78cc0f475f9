package user

import app.service.AppEnvironment

/**
 * What the user's plan allows; the panels limit items for users without a paid plan. The plan is
 * the app's own licence check (AppEnvironment), which the editors share.
 */
class UserAccess {
    /** The plan's standing: [isStandard] once the user holds a paid plan. */
    class Status(val isStandard: Boolean)

    fun status() = Status(AppEnvironment.isPremiumReady())
}
