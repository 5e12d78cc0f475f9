package net.fenbevo.bagel.ui.editor

import android.content.Context
import android.net.Uri
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import model.CloudFile
import model.isLocalFile
import navigation.screenKey
import net.fenbevo.donut.editor.EditorActivity
import org.koin.compose.koinInject
import repository.DriveRepository
import java.io.File

/**
 * Opens a map in the app's editor. A map on this device opens where it is; a cloud map opens as a
 * copy in the cache, which goes back to the cloud when the editor closes if it was changed. The
 * screen leaves the stack once the editor is closed.
 */
data class EditorScreen(val document: CloudFile) : Screen {
    override val key = screenKey(this)

    @Composable
    override fun Content() {
        val navigator = LocalNavigator.currentOrThrow
        val context = LocalContext.current
        val drive = koinInject<DriveRepository>()
        val scope = rememberCoroutineScope()
        val lifecycle = LocalLifecycleOwner.current.lifecycle
        var opened by remember { mutableStateOf<OpenedDocument?>(null) }
        LaunchedEffect(document) {
            val copy = OpenedDocument.open(context, document, drive)
            EditorActivity.open(context, copy.uri)
            opened = copy
        }
        DisposableEffect(lifecycle, opened) {
            val current = opened
            var away = !lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)
            val observer = LifecycleEventObserver { _, event ->
                // The editor covers this screen; an observer added while it is still shown is
                // told ON_RESUME at once, which is no return.
                if (event == Lifecycle.Event.ON_PAUSE) away = true
                // Back from the editor: keep the changes, then leave.
                if (event == Lifecycle.Event.ON_RESUME && away && current != null) {
                    scope.launch {
                        current.close(drive)
                        navigator.pop()
                    }
                }
            }
            if (current != null) lifecycle.addObserver(observer)
            onDispose { lifecycle.removeObserver(observer) }
        }
        Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { CircularProgressIndicator() }
    }
}

/** The map the editor works on: the document itself, or a cache copy of a cloud map. */
private class OpenedDocument(val document: CloudFile, val uri: Uri, private val copy: File?) {
    private val stamp = copy?.lastModified()

    /** Stores a changed cloud copy as the cloud map's content. */
    suspend fun close(drive: DriveRepository) {
        val file = copy ?: return
        if (file.lastModified() == stamp) return
        drive.save(document, withContext(Dispatchers.IO) { file.readBytes() })
    }

    companion object {
        suspend fun open(context: Context, document: CloudFile, drive: DriveRepository): OpenedDocument {
            if (document.isLocalFile()) {
                val uri = if (document.id.startsWith("/")) Uri.fromFile(File(document.id)) else Uri.parse(document.id)
                return OpenedDocument(document, uri, null)
            }
            val bytes = drive.fetch(document)
            val copy = withContext(Dispatchers.IO) {
                File(File(context.cacheDir, "cloud/${document.id}").apply { mkdirs() }, File(document.name).name).apply { writeBytes(bytes) }
            }
            return OpenedDocument(document, Uri.fromFile(copy), copy)
        }
    }
}
