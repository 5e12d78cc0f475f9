/*
 * Builds the Koin module for the snowdance editor and its template screen. Process-wide singles
 * hold the cloud APIs, the repositories, the resource cache and the preference source. Each
 * SnowdanceActivity or TemplateActivity gets a scope of its own for everything tied to it. Inside
 * a scope, definitions wrapped in stored are kept in the activity's ViewModelStore, so the scope
 * of a recreated activity gets the same instances back; bare scoped definitions are built anew for
 * each scope. UserActionExecutor receives the scope itself and takes these objects from it when an
 * action runs.
 */
package net.fenbevo.donut.snowdance.di

import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import net.fenbevo.donut.snowdance.template.TemplateActivity
import net.fenbevo.donut.snowdance.template.TemplateViewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import net.fenbevo.donut.snowdance.repository.FireflyRepository
import net.fenbevo.donut.snowdance.repository.SnowbirdRepository
import net.fenbevo.donut.snowdance.repository.XapCache
import net.fenbevo.donut.snowdance.ui.PitchLauncherOwner
import net.fenbevo.donut.snowdance.ui.SnowdanceActivity
import net.fenbevo.donut.snowdance.ui.SnowdanceActivityResultLaunchers
import net.fenbevo.donut.snowdance.useraction.UserActionExecutor
import net.fenbevo.donut.snowdance.viewmodel.*
import app.editor.vm.ShareViewModel
import net.fenbevo.bagel.ui.editor.viewmodel.StickerViewModel
import net.fenbevo.bagel.ui.editor.viewmodel.SkeletonViewModel
import net.fenbevo.bagel.ui.editor.viewmodel.SmartColorViewModel
import net.fenbevo.bagel.ui.editor.viewmodel.ClassicColorViewModel
import net.fenbevo.bagel.ui.editor.viewmodel.FormatViewModel
import net.fenbevo.bagel.ui.editor.viewmodel.CollaboratorViewModel
import net.fenbevo.bagel.ui.editor.viewmodel.PreviewViewModel
import net.fenbevo.bagel.ui.editor.viewmodel.NotesViewModel
import net.fenbevo.bagel.ui.editor.viewmodel.IconsViewModel
import net.fenbevo.bagel.ui.editor.viewmodel.LabelEditorViewModel
import net.fenbevo.bagel.ui.editor.viewmodel.InsertHyperlinkViewModel
import cp.HyperlinkRepository
import io.ktor.client.HttpClient
import org.koin.android.ext.koin.androidContext
import preference.PreferenceDataSource
import user.UserAccess
import net.fenbevo.bagel.ui.editor.viewmodel.MarkerViewModel
import net.fenbevo.bagel.ui.editor.viewmodel.SearchViewModel
import net.fenbevo.bagel.ui.editor.viewmodel.VelveVelViewModel
import net.fenbevo.bagel.ui.editor.viewmodel.CompatibilityViewModel
import net.fenbevo.bagel.ui.editor.viewmodel.PortableStyleViewModel
import net.fenbevo.bagel.ui.editor.viewmodel.EquationViewModel
import net.fenbevo.bagel.ui.editor.viewmodel.PanelViewModel
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope
import org.koin.dsl.module
import retrofit2.Retrofit
import session.Session
import xap.XapResourceApi
import api.SnowbirdApi

/**
 * The snowdance editor's Koin definitions: the cloud map's resources and the template and
 * illustration repository, and the editor's scope (SnowdanceActivity) with its view models (kept
 * in the activity's ViewModelStore), page bridge and user actions.
 */
object SnowdanceModule {
    /** The scope's activity's instance of a view model, made on first use. */
    private inline fun <reified T : ViewModel> Scope.stored(crossinline create: () -> T): T =
        ViewModelProvider(getSource<ViewModelStoreOwner>()!!, viewModelFactory { initializer { create() } })[T::class.java]

    /**
     * Nothing is built here; each lambda runs the first time its type is requested (single) or
     * first requested within a scope (scoped).
     */
    fun create() = module {
        // Both APIs come from the Retrofit bound under the qualifier named("firefly"), so one must
        // be defined under that name.
        single { get<Retrofit>(named("firefly")).create(XapResourceApi::class.java) }
        single { get<Retrofit>(named("firefly")).create(SnowbirdApi::class.java) }
        // One cache for the process; which folder a map's resources go to comes from
        // ResourceCacheRegistry, not from this instance.
        single { XapCache() }
        // Koin fills the four arguments by the constructor's parameter types, from the singles of
        // this module or others.
        single { FireflyRepository(get(), get(), get(), get()) }
        single { SnowbirdRepository(get()) }
        // The snowball panels' favourites and the plan that limits their items.
        single { PreferenceDataSource(androidContext()) }
        // Shared by every scope that asks for UserAccess.
        single { UserAccess() }

        // Everything below lives as long as this activity's scope, and each call for one type in
        // that scope returns one instance.
        scope<SnowdanceActivity> {
            scoped<DocumentViewModel> {
                // getSource is the activity that owns the scope; an intent without data becomes
                // Uri.EMPTY, which has no scheme and so gets the plain DocumentViewModel.
                val src = getSource<SnowdanceActivity>()!!.intent.data ?: Uri.EMPTY
                stored { if (src.scheme == "file") FireflyDocumentViewModel(get(), src) else DocumentViewModel(src) }
            }
            // XapManager resolves to the very same DocumentViewModel instance rather than a second
            // object.
            scoped<XapManager> { get<DocumentViewModel>() }
            // Not stored, so every new activity scope makes its own Session.
            scoped { Session(get()) }
            // The file id is read only when the store has no FireflyViewModel yet; a recreated
            // activity keeps the id read first.
            scoped { stored { FireflyViewModel(get(), get(), get<Session>().currentFileId()) } }
            scoped { stored { EditorViewModel() } }
            scoped { stored { WebBridge() } }
            scoped { stored { SheetViewModel() } }
            scoped { stored { OutlineViewModel() } }
            scoped { stored { ContextMenuViewModel() } }
            scoped { stored { PasteViewModel() } }
            scoped { stored { PitchViewModel() } }
            scoped { stored { TopicLinkViewModel() } }
            scoped { stored { ScreenStateViewModel() } }
            scoped { stored { ShareViewModel() } }
            // Plain scoped view models like this one sit outside the ViewModelStore, so a
            // recreated activity starts with fresh ones.
            scoped { PanelViewModel() }
            scoped { LabelEditorViewModel() }
            scoped { stored { TitleViewModel() } }
            scoped { EquationViewModel() }
            // Each scope builds its own HyperlinkRepository and HttpClient; neither is shared
            // through Koin.
            scoped { InsertHyperlinkViewModel(HyperlinkRepository(), HttpClient()) }
            scoped { stored { InsertTaskInfoViewModel() } }
            scoped { NotesViewModel() }
            scoped { SearchViewModel() }
            scoped { IconsViewModel() }
            scoped { stored { IllustrationViewModel() } }
            scoped { MarkerViewModel() }
            scoped { StickerViewModel() }
            // Both arguments are resolved by the constructor's parameter types.
            scoped { SkeletonViewModel(get(), get()) }
            scoped { SmartColorViewModel(get(), get()) }
            scoped { ClassicColorViewModel(get()) }
            scoped { VelveVelViewModel() }
            scoped { PortableStyleViewModel() }
            scoped { FormatViewModel() }
            scoped { CompatibilityViewModel() }
            scoped { CollaboratorViewModel() }
            scoped { stored { PremiumStatusViewModel() } }
            scoped { stored { DialogViewModel() } }
            scoped { PreviewViewModel() }
            scoped { stored { AudioNotePlayerViewModel() } }
            // The activity calls onCreate on this instance during its own onCreate, which sets up
            // the launchers.
            scoped { SnowdanceActivityResultLaunchers() }
            // PitchLauncherOwner is the same launchers object, so pitch is set once for both
            // lookups.
            scoped<PitchLauncherOwner> { get<SnowdanceActivityResultLaunchers>() }
            // Receives this scope, so it finds the view models above only when an action runs.
            scoped { UserActionExecutor(this) }
        }

        // A separate scope: its DialogViewModel lives in the TemplateActivity's store and is not
        // the editor's.
        scope<TemplateActivity> {
            // Gets the single SnowbirdRepository defined above.
            scoped { stored { TemplateViewModel(get()) } }
            scoped { stored { DialogViewModel() } }
        }
    }
}
