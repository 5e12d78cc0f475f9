/*
 * Wires the app with Koin in three modules: local storage, services, and screen models. Each
 * single is built once and shared by every later get(). Each factory builds a new instance on
 * every request, so each screen gets its own model. A get() resolves by the constructor's
 * parameter type across all loaded modules, so appModule reaches DocumentRepository, which
 * storageModule declares.
 */
package modules

import app.service.ServiceFactory
import credential.AiQuota
import device.DeviceInfo
import localfile.ILocalFileDirService
import net.fenbevo.donut.user.network.SettingsApi
import support.FeedbackSender
import task.TaskRunner
import xp.HuaweiIap
import app.OnboardViewModel
import huawei.HuaweiPayService
import report.UserReportRepository
import subscribe.EventSubscribeService
import localfile.LocalFileDirService
import net.fenbevo.bagel.ui.MainScreenModel
import net.fenbevo.bagel.ui.home.HomeTabScreenModel
import net.fenbevo.bagel.ui.home.TeamPickerState
import net.fenbevo.bagel.ui.home.TeamSheetScreenModal
import net.fenbevo.bagel.ui.list.cloud.CloudDocumentScreenModel
import net.fenbevo.bagel.ui.list.cloud.CloudRootDocumentScreenModel
import net.fenbevo.bagel.ui.list.local.LocalFolderScreenModel
import net.fenbevo.bagel.ui.list.local.LocalRootFolderScreenModel
import net.fenbevo.bagel.ui.list.shared.SharedDocumentScreenModel
import net.fenbevo.bagel.ui.list.trash.TrashDocumentScreenModel
import net.fenbevo.bagel.ui.new_.NewTabScreenModel
import net.fenbevo.bagel.ui.recents.RecentsTabScreenModel
import net.fenbevo.bagel.ui.user.UserScreenModel
import org.koin.dsl.module
import paywall.PaywallNativeManager
import repository.DocumentRepository
import repository.DriveRepository
import repository.RecentRepository
import repository.SharedRepository
import repository.TrashRepository
import sm.AppSettings
import location.LocationPickerState
import template.TemplateRepository

/** The maps on this device and the folder that holds them. */
val storageModule = module {
    single { DocumentRepository(get(), get()) }
    // Bound under the interface, so callers ask for ILocalFileDirService; its get() supplies the
    // PreferenceDataSource.
    single<ILocalFileDirService> { LocalFileDirService(get()) }
}

/** Services outside the lists: the purchase screen, the language setting. */
val serviceModule = module {
    single { PaywallNativeManager(get()) }
    single { AppSettings() }
    // The lambda defers ServiceFactory.createService until FeedbackSender calls it, so building
    // the single creates no SettingsApi.
    single { FeedbackSender { ServiceFactory.createService(SettingsApi::class.java) } }
    single { TaskRunner() }
    single { DeviceInfo }
    single { AiQuota(get()) }
    single { HuaweiIap() }
    // Its get() receives the HuaweiIap single above, so both share one instance.
    single { HuaweiPayService(get()) }
    single { EventSubscribeService() }
    single { UserReportRepository(get()) }
    single { OnboardViewModel(get()) }
}

/** The screens' models, each with the documents it lists. */
val appModule = module {
    single { TeamPickerState() }
    // A single, so every screen that asks for it sees the same parent and visible flows.
    single { LocationPickerState() }
    single { TemplateRepository(get(), get()) }
    factory { NewTabScreenModel(get(), get(), get(), get(), get(), get(), get(), get(), get()) }
    factory { MainScreenModel() }
    factory { HomeTabScreenModel(get(), get()) }
    factory { TeamSheetScreenModal(get()) }
    factory { UserScreenModel(get()) }
    // The caller must pass parentId as a Koin parameter; get<DriveRepository>() fixes the type of
    // the first dependency.
    factory { (parentId: String) ->
        CloudDocumentScreenModel(parentId, get<DriveRepository>(), get(), get(), get(), get(), get(), get(), get(), get(), get())
    }
    factory { CloudRootDocumentScreenModel(get<DriveRepository>(), get(), get(), get(), get(), get(), get(), get(), get(), get()) }
    factory { (path: String) -> LocalFolderScreenModel(path, get<DocumentRepository>(), get(), get(), get(), get(), get(), get()) }
    factory { LocalRootFolderScreenModel(get<DocumentRepository>(), get(), get(), get(), get(), get(), get()) }
    factory { SharedDocumentScreenModel(get<SharedRepository>(), get(), get(), get(), get(), get(), get()) }
    factory { TrashDocumentScreenModel(get<TrashRepository>(), get(), get(), get(), get(), get()) }
    // MainScreenModel is a factory, so a get() here would build a fresh one; taking it as a
    // parameter ties the recents model to the caller's instance.
    factory { (main: MainScreenModel) ->
        RecentsTabScreenModel(main, get<RecentRepository>(), get(), get(), get(), get(), get(), get(), get(), get())
    }
}
