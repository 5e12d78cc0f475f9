/*
 * Builds the cloud drive's Koin module. It holds one Room database whose DAOs are bound by their
 * interface types, and one Retrofit client that puts a bearer token on every request. From these
 * come the API services and repositories, plus factories that make the upload and document workers
 * by class name. Each FireflyActivity scope holds one of each view model, the file picker launcher
 * and a named factory per FireflyAction, which ActionExecutor resolves with that scope. An upload
 * goes from the picker to WorkManager to reportUpload, which waits for the work to finish and
 * turns a failure into a dialog or a toast.
 */
package net.fenbevo.donut.firefly.di

import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import androidx.work.ListenableWorker
import androidx.work.WorkInfo
import androidx.work.WorkerParameters
import app.base.workManager
import app.service.AppEnvironment
import dao.FileDao
import dao.RecentFileDao
import dao.TeamDao
import dao.TeamSpaceDao
import documents.DocumentManagerService
import executor.ActionExecutor
import java.util.UUID
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import metadata.MetadataDao
import metadata.ParentsDao
import net.fenbevo.donut.R
import net.fenbevo.donut.firefly.data.local.FireflyDatabase
import net.fenbevo.donut.firefly.repo.DocumentRepository
import net.fenbevo.donut.firefly.repo.LocalTrashRepository
import net.fenbevo.donut.firefly.repo.SessionRepository
import net.fenbevo.donut.firefly.repo.SharedRepository
import net.fenbevo.donut.firefly.repo.TrashRootRepository
import net.fenbevo.donut.firefly.ui.FireflyActivity
import net.fenbevo.donut.firefly.useraction.CopyShareLink
import net.fenbevo.donut.firefly.useraction.CreateFile
import net.fenbevo.donut.firefly.useraction.ShareFile
import net.fenbevo.donut.snowdance.viewmodel.CollaborationViewModel
import net.fenbevo.donut.firefly.useraction.CreateFolder
import net.fenbevo.donut.firefly.useraction.DeleteMultipleTrashFiles
import net.fenbevo.donut.firefly.useraction.DeleteTeam
import net.fenbevo.donut.firefly.useraction.DeleteTeamSpace
import net.fenbevo.donut.firefly.useraction.ExceedFilesLimitForOwner
import net.fenbevo.donut.firefly.useraction.ExceedFilesLimitReason
import net.fenbevo.donut.firefly.useraction.FileOperation
import net.fenbevo.donut.firefly.useraction.FireflyAction
import net.fenbevo.donut.firefly.useraction.HideDialog
import net.fenbevo.donut.firefly.useraction.RenameFile
import net.fenbevo.donut.firefly.useraction.RenameTeam
import net.fenbevo.donut.firefly.useraction.RestoreTrashFile
import net.fenbevo.donut.firefly.useraction.ShowCreateFolderDialog
import net.fenbevo.donut.firefly.useraction.ShowDeleteTeamDialog
import net.fenbevo.donut.firefly.useraction.ShowDeleteTeamSpaceDialog
import net.fenbevo.donut.firefly.useraction.ShowDeleteTrashFileDialog
import net.fenbevo.donut.firefly.useraction.ShowEmptyTrashDialog
import net.fenbevo.donut.firefly.useraction.ShowLeaveTeamDialog
import net.fenbevo.donut.firefly.useraction.ShowMapLocation
import net.fenbevo.donut.firefly.useraction.ShowMoveDocument
import net.fenbevo.donut.firefly.useraction.ShowMoveFile
import net.fenbevo.donut.firefly.useraction.ShowNewTeamDialog
import net.fenbevo.donut.firefly.useraction.ShowNewTeamSpaceDialog
import net.fenbevo.donut.firefly.useraction.ShowRemoveMeDialog
import net.fenbevo.donut.firefly.useraction.ShowRenameFileDialog
import net.fenbevo.donut.firefly.useraction.ShowRenameTeamDialog
import net.fenbevo.donut.firefly.useraction.ShowRenameTeamSpaceDialog
import net.fenbevo.donut.firefly.useraction.ShowSpaceActionsMenu
import net.fenbevo.donut.firefly.useraction.ShowSpaceMembers
import net.fenbevo.donut.firefly.useraction.ShowSpaceSettings
import net.fenbevo.donut.firefly.useraction.ShowTeamActionsMenu
import net.fenbevo.donut.firefly.useraction.UserAction
import net.fenbevo.donut.firefly.vm.ActionViewModel
import net.fenbevo.donut.firefly.vm.DialogController
import net.fenbevo.donut.firefly.vm.DrawerViewModel
import net.fenbevo.donut.firefly.vm.ErrorManager
import net.fenbevo.donut.firefly.vm.FireflyClient
import net.fenbevo.donut.firefly.vm.ListFileViewModel
import net.fenbevo.donut.firefly.vm.LocalFileViewModel
import net.fenbevo.donut.firefly.vm.MoveFileViewModel
import net.fenbevo.donut.firefly.vm.OperateFileViewModel
import net.fenbevo.donut.firefly.vm.RecentFileViewModel
import net.fenbevo.donut.firefly.vm.SharedFileViewModel
import net.fenbevo.donut.firefly.vm.SpaceViewModel
import net.fenbevo.donut.firefly.vm.TeamViewModel
import net.fenbevo.donut.firefly.vm.TrashFileViewModel
import net.fenbevo.donut.firefly.vm.TrashRootViewModel
import net.fenbevo.donut.firefly.worker.UploadWorker
import net.fenbevo.donut.document.worker.RenameToCenterTopic
import net.fenbevo.donut.document.worker.SimpleDocumentWorker
import net.fenbevo.donut.firefly_api.model.UploadFileErrorType
import net.fenbevo.donut.firefly_api.repo.DriveRepository
import net.fenbevo.donut.firefly_api.repo.LocalRecentRepository
import net.fenbevo.donut.firefly_api.repo.TeamRepository
import net.fenbevo.donut.firefly_api.repo.TeamSpaceRepository
import net.fenbevo.donut.firefly_document.vm.StatesManager
import okhttp3.OkHttpClient
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope
import org.koin.dsl.ScopeDSL
import org.koin.dsl.module
import remote.FireflyApi
import remote.SessionApi
import remote.TeamSpaceApi
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The cloud drive's Koin definitions: its database and server (the app's server, at
 * AppEnvironment.baseUrl, each request carrying the drive session), its repositories and upload
 * worker, and the scope of FireflyActivity with its view models and actions.
 */
object FireflyModule {
    fun create() = module {
        // A single database per Koin application; every DAO below is read from it, so all
        // repositories share one Room instance.
        single { FireflyDatabase.create(androidContext()) }
        // Each DAO is bound by its interface type, so a constructor's get() for FileDao,
        // RecentFileDao and the others resolves here.
        single<FileDao> { get<FireflyDatabase>().getTeamDao() }
        single<RecentFileDao> { get<FireflyDatabase>().getFileDao() }
        single<MetadataDao> { get<FireflyDatabase>().getMetadataDao() }
        single<TeamDao> { get<FireflyDatabase>().getTeamSpaceDao() }
        single<TeamSpaceDao> { get<FireflyDatabase>().getEventDao() }
        single<ParentsDao> { get<FireflyDatabase>().getParentsDao() }
        // The firefly qualifier is what the API services below ask for; a get<Retrofit>() without
        // it would not resolve to this definition.
        single(named("firefly")) {
            val koin = getKoin()
            // SessionRepository is resolved inside the interceptor, on each request, not when the
            // client is built, so every request carries the fwtToken current at the moment it is
            // sent.
            val client = OkHttpClient.Builder().addInterceptor { chain ->
                val token = koin.get<SessionRepository>().fwtToken
                // header() replaces any Authorization value the request already set rather than
                // adding a second one.
                chain.proceed(chain.request().newBuilder().header("Authorization", "Bearer $token").build())
            }.build()
            // Retrofit rejects a base URL that does not end in a slash, so one is appended to
            // AppEnvironment.baseUrl; Gson turns the JSON bodies into the API's model types.
            Retrofit.Builder().baseUrl(AppEnvironment.baseUrl + "/").client(client)
                .addConverterFactory(GsonConverterFactory.create()).build()
        }
        // All three services come from the same qualified Retrofit, so each of their calls goes
        // through the token interceptor.
        single { get<Retrofit>(named("firefly")).create(FireflyApi::class.java) }
        single { get<Retrofit>(named("firefly")).create(TeamSpaceApi::class.java) }
        single { get<Retrofit>(named("firefly")).create(SessionApi::class.java) }
        // Repositories take their collaborators by type through get(); Koin fills each from the
        // singles above, built on first use.
        single { SessionRepository(get()) }
        single { DriveRepository(get(), get()) }
        single { TeamRepository(get(), get(), get()) }
        single { TeamSpaceRepository(get(), get(), get()) }
        single { LocalRecentRepository(get(), get()) }
        single { SharedRepository(get(), get()) }
        single { LocalTrashRepository(get(), get(), get()) }
        single { TrashRootRepository() }
        single { DocumentRepository(get()) }
        // Keyed by the worker's class name; params is the first value passed with the lookup, and
        // as a factory each lookup builds a new UploadWorker.
        factory<ListenableWorker>(named(UploadWorker::class.java.name)) { (params: WorkerParameters) ->
            UploadWorker(get(), androidContext(), params)
        }
        // The document workers keep the recent files (recentDao) in step with what they change.
        factory<ListenableWorker>(named(SimpleDocumentWorker::class.java.name)) { (params: WorkerParameters) ->
            SimpleDocumentWorker(get(), androidContext(), params)
        }
        // Same shape as the two definitions above: named by class name, one new worker per lookup.
        factory<ListenableWorker>(named(RenameToCenterTopic::class.java.name)) { (params: WorkerParameters) ->
            RenameToCenterTopic(get(), androidContext(), params)
        }

        // Everything scoped here lives as long as one FireflyActivity scope: within it each get()
        // returns the same instance, so one screen's view models and actions share state, while a
        // new activity scope starts fresh.
        scope<FireflyActivity> {
            scoped { FireflyClient() }
            scoped { ErrorManager() }
            scoped { DialogController() }
            scoped { DrawerViewModel() }
            scoped { StatesManager() }
            scoped { OperateFileViewModel(get(), get(), get(), get(), get()) }
            scoped { TeamViewModel(get(), get(), get()) }
            scoped { SpaceViewModel(get(), get()) }
            scoped { MoveFileViewModel(get(), get(), get(), get(), get()) }
            scoped { ActionViewModel(get(), get(), get(), get()) }
            scoped { ListFileViewModel(get(), get()) }
            scoped { RecentFileViewModel(get(), get()) }
            scoped { SharedFileViewModel(get(), get()) }
            scoped { TrashFileViewModel(get(), get(), get()) }
            scoped { TrashRootViewModel(get(), get()) }
            scoped { LocalFileViewModel(get(), get()) }
            scoped { DocumentManagerService(get(), get(), get()) }
            // ActionExecutor receives this Scope itself, so it can look up the named action
            // factories that actions() registers and pass them their parameters.
            scoped { ActionExecutor(this) }
            scoped { CollaborationViewModel() }
            // The first get must pass the activity, before it reaches STARTED, since
            // registerForActivityResult throws after that. Being scoped, later gets such as the
            // Upload action's return this same launcher, and their parameters are not used.
            scoped<ActivityResultLauncher<*>> { (activity: ComponentActivity) ->
                activity.registerForActivityResult(ActivityResultContracts.OpenDocument()) { uri ->
                    val operate = get<OperateFileViewModel>()
                    // uri is null when the user leaves the picker without choosing; isUploading is
                    // checked so a result with no prepared upload starts no work.
                    if (uri != null && operate.isUploading) {
                        // The request targets the team and parent folder that prepareUpload
                        // stored, with a random UUID passed to buildRequest along with them.
                        val request = UploadWorker.buildRequest(uri, operate.uploadTeam, operate.uploadParent, UUID.randomUUID())
                        workManager.enqueue(request)
                        // The wait runs in the activity's lifecycleScope, so it is cancelled when
                        // the activity is destroyed and no report is shown for that upload.
                        activity.lifecycleScope.launch { reportUpload(request.id) }
                    }
                    // Runs on every result, cancelled or not, so finishUpload follows every
                    // prepared pick.
                    operate.finishUpload()
                }
            }
            actions()
        }
    }

    /** Tells the user why an upload failed: a files limit reached opens its dialog. */
    private suspend fun Scope.reportUpload(id: UUID) {
        // Suspends until WorkManager reports a finished state (succeeded, failed or cancelled) for
        // this id; a null from toFailureInfo ends the report with nothing shown.
        val info = workManager.getWorkInfoByIdFlow(id).first { it?.state?.isFinished == true } ?: return
        val error = UploadWorker.toFailureInfo(info) ?: return
        val team = get<TeamViewModel>()
        val current = team.currentTeam()
        // A files-limit error gets its own dialog only while a team is current; with no current
        // team it falls to the generic toast below.
        if (error.errorType == UploadFileErrorType.ExceedFilesLimit && current != null) {
            // A team for which isMyWorks() is true always gives ExceedFilesLimitForMyWorks;
            // otherwise isOwner picks ExceedFilesLimitForMyTeam for an owner and
            // ExceedFilesLimitForMember for anyone else.
            val reason = when {
                current.isMyWorks() -> ExceedFilesLimitReason.ExceedFilesLimitForMyWorks
                team.isOwner(current) -> ExceedFilesLimitReason.ExceedFilesLimitForMyTeam
                else -> ExceedFilesLimitReason.ExceedFilesLimitForMember
            }
            // The dialog shows the limit carried by the failure, not a value held in the app.
            get<DialogController>().showExceedFilesLimit(reason, error.filesLimit)
        } else {
            // Any other failure is logged and shown as a short toast with the upload-failed text.
            get<ErrorManager>().handle(error, R.string.firefly_upload_failed)
        }
    }

    /**
     * Registers a factory named by the enum constant's name, so each lookup by named(action.name)
     * builds a new UserAction; make runs with the scope as receiver, so it can get the screen's
     * view models.
     */
    private fun ScopeDSL.action(action: FireflyAction, make: Scope.(ParametersHolder) -> UserAction) {
        factory(named(action.name)) { params -> make(params) }
    }

    /**
     * Operations share one shape: the UserAction calls ActionViewModel.performAction, which hides
     * the dialog, runs the operation and reports its failure.
     */
    private fun ScopeDSL.operation(action: FireflyAction, operation: FileOperation) =
        action(action) { UserAction { get<ActionViewModel>().performAction(operation) } }

    /**
     * Destructuring such as (name: String) reads the lookup's parameters by position, so callers
     * must pass them in the order noted on FireflyAction; a missing parameter makes the lookup
     * fail.
     */
    private fun ScopeDSL.actions() {
        action(FireflyAction.ShowCreateFolderDialog) { (parentId: String) -> ShowCreateFolderDialog(get(), get(), parentId) }
        action(FireflyAction.CreateFolder) { (name: String) -> CreateFolder(get(), get(), get(), get(), name) }
        action(FireflyAction.Upload) { (team: String, parent: String) ->
            UserAction {
                // prepareUpload runs first so the picker's result, handled by the launcher defined
                // above, finds isUploading set along with the team and parent to upload to.
                get<OperateFileViewModel>().prepareUpload(team, parent)
                // The launcher is stored under the star type; the cast restores the Array<String>
                // input that OpenDocument takes, here a MIME pattern that lets any file type be
                // picked.
                @Suppress("UNCHECKED_CAST")
                (get<ActivityResultLauncher<*>>() as ActivityResultLauncher<Array<String>>).launch(arrayOf("*/*"))
            }
        }
        action(FireflyAction.ShowRenameFileDialog) { ShowRenameFileDialog(get(), get()) }
        action(FireflyAction.RenameFile) { (name: String) -> RenameFile(get(), get(), get(), get(), name) }
        action(FireflyAction.ShowMoveFile) { ShowMoveFile(get()) }
        action(FireflyAction.ShowMoveDocument) { ShowMoveDocument(get(), get()) }
        operation(FireflyAction.Duplicate, FileOperation.Duplicate)
        operation(FireflyAction.MoveToTrash, FileOperation.MoveToTrash)
        action(FireflyAction.CopyShareLink) { CopyShareLink(get()) }
        action(FireflyAction.RestoreTrashFile) { RestoreTrashFile(get(), get(), get()) }
        action(FireflyAction.ShowDeleteTrashFileDialog) { ShowDeleteTrashFileDialog(get(), get()) }
        action(FireflyAction.DeleteMultipleTrashFiles) { DeleteMultipleTrashFiles(get()) }
        action(FireflyAction.ShowEmptyTrashDialog) { ShowEmptyTrashDialog(get()) }
        operation(FireflyAction.EmptyTrash, FileOperation.EmptyTrash)
        action(FireflyAction.ShowMapLocation) { ShowMapLocation(get(), get(), get(), get(), get(), get(), get()) }
        operation(FireflyAction.DeleteRecent, FileOperation.DeleteRecent)
        action(FireflyAction.ShowRemoveMeDialog) { ShowRemoveMeDialog(get()) }
        operation(FireflyAction.RemoveMe, FileOperation.RemoveMe)
        action(FireflyAction.ShowNewTeamDialog) { ShowNewTeamDialog(get()) }
        action(FireflyAction.NewTeam) { (name: String) ->
            UserAction {
                get<DialogController>().hide()
                // The dialog is hidden before the request runs; a failure of newTeam is not caught
                // here, since FireflyClient.execute only counts running requests and rethrows.
                get<FireflyClient>().execute { get<TeamViewModel>().newTeam(name) }
            }
        }
        action(FireflyAction.ShowTeamActionsMenu) { ShowTeamActionsMenu(get()) }
        action(FireflyAction.ShowRenameTeamDialog) { ShowRenameTeamDialog(get(), get()) }
        action(FireflyAction.RenameTeam) { (name: String) -> RenameTeam(get(), get(), name) }
        action(FireflyAction.ShowDeleteTeamDialog) { ShowDeleteTeamDialog(get()) }
        action(FireflyAction.DeleteTeam) { DeleteTeam(get(), get()) }
        action(FireflyAction.ShowLeaveTeamDialog) { ShowLeaveTeamDialog(get()) }
        action(FireflyAction.LeaveTeam) {
            UserAction {
                get<DialogController>().hide()
                // Same order as NewTeam: the dialog closes first, then leaveTeam runs with the
                // progress shown, and its failure reaches the caller.
                get<FireflyClient>().execute { get<TeamViewModel>().leaveTeam() }
            }
        }
        action(FireflyAction.ShowSpaceActionsMenu) { ShowSpaceActionsMenu(get()) }
        action(FireflyAction.ShowNewTeamSpaceDialog) { ShowNewTeamSpaceDialog(get()) }
        action(FireflyAction.NewTeamSpace) { (name: String) ->
            UserAction {
                get<DialogController>().hide()
                // With no current team the dialog still closes, but no request runs and no space
                // is created.
                val team = get<TeamViewModel>().currentTeam() ?: return@UserAction
                get<FireflyClient>().execute { get<SpaceViewModel>().newSpace(team, name) }
            }
        }
        action(FireflyAction.ShowRenameTeamSpaceDialog) { ShowRenameTeamSpaceDialog(get(), get()) }
        action(FireflyAction.RenameTeamSpace) { (name: String) ->
            UserAction {
                get<DialogController>().hide()
                get<FireflyClient>().execute { get<SpaceViewModel>().renameSpace(name) }
            }
        }
        action(FireflyAction.ShowDeleteTeamSpaceDialog) { ShowDeleteTeamSpaceDialog(get()) }
        action(FireflyAction.DeleteTeamSpace) { DeleteTeamSpace(get(), get(), get()) }
        // The scope's source is the FireflyActivity it was created for; the !! throws when the
        // scope has none.
        action(FireflyAction.ShowSpaceMembers) { ShowSpaceMembers(getSource<FireflyActivity>()!!, get(), get(), get(), get()) }
        action(FireflyAction.ShowSpaceSettings) { ShowSpaceSettings(getSource<FireflyActivity>()!!, get(), get(), get(), get()) }
        action(FireflyAction.HideDialog) { HideDialog(get()) }
        action(FireflyAction.ExceedFilesLimitForOwner) { ExceedFilesLimitForOwner(get()) }
        // A new map opens in the snowdance editor; sharing goes through its collaboration
        action(FireflyAction.CreateFile) { CreateFile(getSource<FireflyActivity>()!!, get(), get(), get(), get(), get()) }
        action(FireflyAction.ShareFile) { ShareFile(get(), get()) }
    }
}
