package report

import repository.UserRepository

/** The signed-in user's account and plan as the server reports them. */
class UserReportRepository(private val users: UserRepository) {
    suspend fun refresh() = users.restore()
}
