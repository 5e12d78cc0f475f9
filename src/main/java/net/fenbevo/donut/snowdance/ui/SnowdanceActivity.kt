package net.fenbevo.donut.snowdance.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import androidx.activity.OnBackPressedCallback
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.lifecycleScope
import androidx.work.WorkInfo
import common.enqueueWork
import java.util.UUID
import net.fenbevo.donut.firefly.worker.UploadWorker
import kotlinx.coroutines.launch
import net.fenbevo.donut.common.ui.AbstractComposeActivity
import net.fenbevo.donut.snowdance.uistatus.PendingQuit
import net.fenbevo.donut.snowdance.useraction.UserActionExecutor
import net.fenbevo.donut.snowdance.viewmodel.DocumentViewModel
import net.fenbevo.donut.snowdance.viewmodel.EditorViewModel
import net.fenbevo.donut.snowdance.viewmodel.ScreenStateViewModel
import net.fenbevo.donut.snowdance.webview.SnowdanceWebView
import org.koin.android.scope.AndroidScopeComponent
import org.koin.androidx.scope.activityScope
import org.koin.core.scope.Scope

/**
 * The snowdance editor: opens the map at the intent's address (decrypting it first where it has a
 * password), shows it in the editor page (SnowdanceWebView) and saves it as it is edited. Its view
 * models live in the activity's Koin scope (SnowdanceModule), where the page's messages
 * (JavascriptBridge) and the user actions (UserActionExecutor) find them.
 */
class SnowdanceActivity : AbstractComposeActivity(), AndroidScopeComponent {
    override val scope: Scope by activityScope()

    val documentVm: DocumentViewModel get() = scope.get()
    val editorVm: EditorViewModel get() = scope.get()
    private val webView by lazy { SnowdanceWebView.create(this, scope, this) }

    var instanceInitializedTime = System.currentTimeMillis()
    var decompressedTime = 0L
    var startDecryptingTime = 0L

    /** Logs how long a step took since start. */
    fun benchmark(start: Long, step: String) {
        logger.info("$step in ${System.currentTimeMillis() - start} ms")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        scope.get<SnowdanceActivityResultLaunchers>().onCreate(this)
        collaborationCreateParam(intent)?.let { editorVm.pendingCreateCollaboration(it) }
        documentVm.compressInfo.observe(this, CompressInfoObserver(this)::invoke)
        editorVm.actionWithParams.observe(this) { (action, params) ->
            scope.get<UserActionExecutor>().exec(action, this, *(params?.toTypedArray() ?: emptyArray()))
        }
        editorVm.quitEditor.observe(this) { if (it) finish() }
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() = quit()
        })
        setContent { SnowdanceWebView() }
        lifecycleScope.launch { decompressFile() }
    }

    @Composable
    fun SnowdanceWebView() {
        AndroidView(factory = { webView }, modifier = Modifier.fillMaxSize())
    }

    /** The map is ready to show: the page loads, then gets the map's sheets. */
    fun prepareData() {
        documentVm.subscribeContent()
        documentVm.loadSourceData(intent.getBooleanExtra(EXTRA_IS_CREATING, false), false)
        webView.loadEntry(scope.get<ScreenStateViewModel>())
    }

    /** Saves the map, then closes. */
    fun quit() {
        editorVm.switchTo(PendingQuit)
        documentVm.saveBeforeQuiting { editorVm.quitEditor() }
    }

    /**
     * A save has ended. A new cloud map (collaboration create) goes to the drive once it is first
     * saved: it is uploaded into the team's folder, and the editor then collaborates on it; each
     * later save goes up again to its drive copy.
     */
    fun onCompressInfoChanged(state: WorkInfo.State) {
        logger.info("Compress: $state")
        if (state != WorkInfo.State.SUCCEEDED || !(editorVm.isPendingCollaborationCreate || editorVm.isCollaborating)) return
        val param = editorVm.collaborationCreateParam ?: return
        val uri = intent.data ?: return
        // One upload at a time, in the order of the saves.
        enqueueWork(UploadWorker.buildRequest(uri, param.teamId, param.folderId, UUID.randomUUID()), "upload:$uri")
        editorVm.startCollaborating()
    }

    companion object {
        private const val EXTRA_COLLABORATION_CREATE_PARAM = "collaborationCreateParam"
        private const val EXTRA_IS_CREATING = "isCreating"

        private fun collaborationCreateParam(intent: Intent): CollaborationCreateParam? =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                intent.getParcelableExtra(EXTRA_COLLABORATION_CREATE_PARAM, CollaborationCreateParam::class.java)
            else @Suppress("DEPRECATION") intent.getParcelableExtra(EXTRA_COLLABORATION_CREATE_PARAM)

        /** Opens the map at uri; a collaboration param makes it a new cloud map of that team's folder. */
        fun open(context: Context, uri: Uri, param: CollaborationCreateParam? = null) {
            val intent = Intent(context, SnowdanceActivity::class.java).setData(uri)
                .putExtra(EXTRA_IS_CREATING, param != null)
            param?.let { intent.putExtra(EXTRA_COLLABORATION_CREATE_PARAM, it) }
            if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }

        fun start(context: Context, uri: Uri, param: CollaborationCreateParam?) = open(context, uri, param)
    }
}
