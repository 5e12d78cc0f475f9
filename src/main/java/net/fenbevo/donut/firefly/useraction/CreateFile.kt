/*
 * Creates a default local document inside withIo and opens it in the editor activity, passing
 * along the collaboration parameter built by the base class after its files-limit check.
 */
package net.fenbevo.donut.firefly.useraction

import common.withIo
import android.content.Context
import net.fenbevo.donut.document.LocalInternalDocument
import net.fenbevo.donut.firefly.vm.DialogController
import net.fenbevo.donut.firefly.vm.FireflyClient
import net.fenbevo.donut.firefly.vm.ListFileViewModel
import net.fenbevo.donut.firefly.vm.TeamViewModel
import net.fenbevo.donut.snowdance.ui.CollaborationCreateParam
import net.fenbevo.donut.snowdance.ui.SnowdanceActivity
import net.fenbevo.donut.firefly.repo.SessionRepository
import java.io.IOException

class CreateFile constructor(
    private val context: Context,
    firefly: FireflyClient,
    team: TeamViewModel,
    vm: ListFileViewModel,
    session: SessionRepository,
    dialog: DialogController,
) : CollaborationCreateAction(team, vm, session, firefly, dialog) {
    override suspend fun onCollectCollaborationParam(param: CollaborationCreateParam) =
        firefly.execute {
            val factory = withIo {
                // Any failure while creating the default document is rethrown as an IOException
                // carrying the cause, so the activity is not started without a document URI.
                try {
                    LocalInternalDocument.instance()
                        .createDefaultDocument()
                } catch (e: Exception) {
                    throw IOException("Failed to copy template", e)
                }
            }
            SnowdanceActivity.start(context, factory.uri, param)
        }
}
