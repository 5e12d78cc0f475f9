/*
 * Gates collaboration creation on the current team's files limit. When the team has a finite limit
 * and the list view model reports it is not under that limit, a dialog explains which kind of team
 * hit the limit. Otherwise the team id, current folder id and session user id are packed into a
 * parameter and handed to the subclass hook.
 */
package net.fenbevo.donut.firefly.useraction

import app.service.AppEnvironment
import net.fenbevo.donut.firefly.repo.SessionRepository
import net.fenbevo.donut.firefly.vm.DialogController
import net.fenbevo.donut.firefly.vm.FireflyClient
import net.fenbevo.donut.firefly.vm.ListFileViewModel
import net.fenbevo.donut.firefly.vm.TeamViewModel
import net.fenbevo.donut.snowdance.ui.CollaborationCreateParam

abstract class CollaborationCreateAction constructor(
    protected val teamVm: TeamViewModel,
    protected val vm: ListFileViewModel,
    protected val session: SessionRepository,
    protected val firefly: FireflyClient,
    private val dialog: DialogController,
) : UserAction {
    override suspend fun exec() = firefly.execute {
        // With no current team, the action ends without showing a dialog or calling the hook.
        val team = teamVm.currentTeam() ?: return@execute
        val maxBytes = team.filesLimit(
            AppEnvironment.isProUser(),
            AppEnvironment.isPremiumReady()
        )
        // Int.MAX_VALUE means the team has no files limit.
        if (maxBytes != Int.MAX_VALUE && !vm.ensureTeamUnderFilesLimit(team, maxBytes)) {
            // Branches are tried in order, so a team that is both my-works and my-team gets the
            // my-works reason.
            val reason = when {
                team.isMyWorks() -> ExceedFilesLimitReason.ExceedFilesLimitForMyWorks
                team.isMyTeam(session.fenbevoId) -> ExceedFilesLimitReason.ExceedFilesLimitForMyTeam
                else -> ExceedFilesLimitReason.ExceedFilesLimitForMember
            }
            dialog.showExceedFilesLimit(reason, maxBytes)
            return@execute
        } else {
            val param = CollaborationCreateParam(
                team.id,
                firefly.currentFolderId,
                session.fenbevoId
            )
            onCollectCollaborationParam(param)
        }
    }

    abstract suspend fun onCollectCollaborationParam(param: CollaborationCreateParam)
}
