/*
 * Shows a template picker and turns the chosen template into a new document, which it then opens
 * in SnowdanceActivity. Callers start it through open with a folder Uri and an optional
 * collaboration parameter. Without that parameter the document is created in the Uri's folder;
 * with it, the document is created as a local internal document. Template groups are filled from
 * JSON that a WebView page sends back through WebViewSetup. Choosing a template yields a stream,
 * or null while an upgrade prompt or download happens instead, and only a stream leads to document
 * creation and finishing.
 */
package net.fenbevo.donut.snowdance.template

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.webkit.WebView
import androidx.activity.compose.BackHandler
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.viewinterop.AndroidView
import app.base.LocaleUtils
import app.common.exts.configureWebView
import app.common.exts.destroyWebView
import app.common.showToast
import common.withIo
import extensions.addDirectoryPathHandler
import extensions.loadAppAsset
import extensions.toAssetPath
import net.fenbevo.donut.common.ui.AbstractComposeActivity
import net.fenbevo.donut.common.utils.Report
import app.archive.DocumentTreeFile
import net.fenbevo.donut.firefly.repo.SessionRepository
import net.fenbevo.donut.firefly_api.repo.TeamRepository
import net.fenbevo.donut.document.LocalInternalDocument
import net.fenbevo.donut.snowdance.repository.SnowbirdRepository
import net.fenbevo.donut.snowdance.ui.CollaborationCreateParam
import net.fenbevo.donut.snowdance.ui.SnowdanceActivity
import net.fenbevo.donut.snowdance.useraction.DialogAction
import net.fenbevo.donut.snowdance.viewmodel.DialogViewModel
import net.fenbevo.donut.user.ui.PurchaseActivity
import net.fenbevo.donut.user.ui.WebViewSetup
import org.koin.android.ext.android.get
import org.koin.android.scope.AndroidScopeComponent
import org.koin.androidx.scope.activityScope
import org.koin.compose.scope.UnboundKoinScope
import org.koin.core.scope.Scope
import theme.AppTheme
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import util.GsonHolder
import webview.WebViewAssetLoaderClient

class TemplateActivity : AbstractComposeActivity(), AndroidScopeComponent {
    companion object {
        private const val EXTRA_COLLABORATION_CREATE_PARAM = "collaborationCreateParam"
        /**
         * Tracks an open event first; the parameter becomes an extra only when non-null, so
         * collaborationCreateParam later reads null otherwise.
         */
        fun open(context: Context, uri: Uri?, param: CollaborationCreateParam? = null) {
            Report.TEMPLATE.track("Open")
            Intent(context, TemplateActivity::class.java).apply {
                data = uri
                param?.also {
                    putExtra(EXTRA_COLLABORATION_CREATE_PARAM, it)
                }
                context.startActivity(this)
            }
        }
    }

    override val scope: Scope by activityScope()

    /**
     * Each dependency is resolved through Koin on first access rather than at construction.
     */
    private val vm by lazy { get<TemplateViewModel>() }
    private val dialog by lazy { get<DialogViewModel>() }

    private val session by lazy { get<SessionRepository>() }

    /**
     * Read from the intent on every access; on API 33 and later the typed lookup is used, while
     * earlier versions cast and give null for any other Parcelable type.
     */
    private val collaborationCreateParam: CollaborationCreateParam?
        get() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            intent.getParcelableExtra(
                EXTRA_COLLABORATION_CREATE_PARAM,
                CollaborationCreateParam::class.java
            )
        else intent.getParcelableExtra<Parcelable>(EXTRA_COLLABORATION_CREATE_PARAM) as? CollaborationCreateParam

    // Template groups are loaded once through a hidden WebView page.
    @Composable
    private fun InitGroupsWebView() {
        // Skips building the WebView once the shared groups holder has content, so groups load
        // only while it is still empty.
        if (TemplateViewModel.groups.get().isNotEmpty()) return
        // remember keeps the WebView across recompositions, so the factory can reuse it and the
        // dispose step can reach it.
        val webView = remember {
            mutableStateOf<WebView?>(null)
        }
        AndroidView(factory = { createWebView(it, webView) })
        // On leaving composition the view is unregistered, then destroyed; if no view was ever
        // stored, nothing happens.
        DisposableEffect(Unit) {
            onDispose {
                webView.value?.also { webView ->
                    WebViewSetup.unregister(webView)
                    webView.destroyWebView()
                }
            }
        }
    }

    private fun createWebView(
        context: Context, state: MutableState<WebView?>
    ): WebView {
        // Returns the stored view if there is one, so one remembered state never builds a second
        // WebView.
        state.value?.also {
            return it
        }
        val webView = WebView(this)
        webView.configureWebView()
        // The page's data is parsed as an array of TemplateGroup; a null payload passes null to
        // update, and parse errors are logged rather than thrown.
        WebViewSetup.register(webView) { _, data ->
            runCatching {
                val groups = data?.let { GsonHolder.gson.fromJson(it, Array<TemplateGroup>::class.java) }
                TemplateViewModel.groups.update(groups)
            }.onFailure { e ->
                logger.error("Failed to parse template groups.", e)
            }
        }
        // Serves requests under /templates/ from the templates cache directory, so the page can
        // read downloaded template files.
        webView.webViewClient = WebViewAssetLoaderClient {
            addDirectoryPathHandler("/templates/", SnowbirdRepository.templatesCacheDir)
        }
        // The current language code goes to the page as the lang query parameter.
        webView.loadAppAsset("snowdance/template.html?lang=${LocaleUtils.getLanguageCode()}")
        state.value = webView
        return webView
    }

    private fun createDocumentFromTemplate(template: Template) {
        lifecycleScope.launch {
            try {
                // The first matching case wins. For example, a packaged template that still
                // requires an upgrade takes the upgrade branch and yields no stream.
                val stream = when {
                    requiresUpgrade(template) -> {
                        // A local map (no collaboration) is the user's own; a cloud map's team decides.
                        val team = collaborationCreateParam?.let { get<TeamRepository>().getTeam(it.teamId) }
                        // No collaboration parameter, or a my-works team, opens purchase. A team
                        // that is mine asks the user to contact sales. Any other case, including a
                        // team lookup that returns null, asks the user to contact the team owner.
                        if (collaborationCreateParam == null
                            || (team?.isMyWorks() == true)
                        ) {
                            PurchaseActivity.start(this@TemplateActivity, "Template")
                            null
                        } else if (team?.isMyTeam(session.fenbevoId) == true) {
                            dialog.show(DialogAction.UpgradeContactSales)
                            null
                        } else {
                            dialog.show(DialogAction.UpgradeContactTeamOwner)
                            null
                        }
                    }
                    template.packaged -> assets.open(template.path.toAssetPath())
                    vm.isDownloaded(template.hash) -> vm.openTemplate(template.hash)
                    else -> {
                        // A download starts only if none is running for that hash; the result is
                        // still null, so the user picks the template again after it finishes.
                        if (!vm.isDownloading(template.hash)) vm.download(template)
                        null
                    }
                }
                // With no stream, the launch ends quietly and the picker stays open.
                stream ?: return@launch
                // use closes the stream after creation, even when creation throws; creation runs
                // inside withIo.
                val document = stream.use { withIo {
                    if (collaborationCreateParam == null) {
                        // A local document needs the folder Uri; a missing one throws into the
                        // catch below, which shows the message.
                        val uri = intent.data ?: throw IllegalStateException("Uri is null.")
                        DocumentTreeFile(uri).createDocument(stream, template.name)
                    } else {
                        LocalInternalDocument.newInstance().createDocument(stream, template.name)
                    }
                } }
                SnowdanceActivity.open(
                    this@TemplateActivity, document.uri, collaborationCreateParam
                )
                logger.debug("Create workbook: ${document.path}")
                Report.TEMPLATE.track(template.name)
                // The picker closes only after the document activity has been started.
                finish()
            } catch (e: Exception) {
                Report.FILE_CREATE_FAILED.track(e.toString())
                logger.error("Create workbook failed.", e)
                e.message?.also { showToast(it) }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            // Shared by system back and the screen's cancel callback, so both track Cancel and
            // finish the same way.
            val cancel = {
                Report.TEMPLATE.track("Cancel")
                finish()
            }
            BackHandler(onBack = cancel)
            AppTheme {
                TemplatesScreen(
                    vm,
                    { template ->
                        createDocumentFromTemplate(template)
                    },
                    cancel,
                )
            }
            InitGroupsWebView()
            // TemplateDialogs is composed inside the activity's Koin scope.
            UnboundKoinScope(scope) {
                TemplateDialogs()
            }
        }
    }
}
