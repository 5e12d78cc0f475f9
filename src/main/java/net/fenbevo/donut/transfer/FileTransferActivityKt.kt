/*
 * Builds the Compose screen that starts and stops a file transfer and shows the address where it
 * can be reached. FileTransferScreen gets a FileTransferViewModel and passes its isStarted, ip,
 * port and toggle into Content. Content picks a status icon, the description text and a toggle
 * button from those values. The "on" layout appears only when the transfer is started and an ip is
 * present. A lifecycle observer asks the view model for the ip again on each resume while the
 * transfer is started.
 */
@file:JvmName("FileTransferActivityKt")

package net.fenbevo.donut.transfer

import androidx.activity.compose.BackHandler
import androidx.compose.animation.Crossfade
import androidx.compose.animation.graphics.ExperimentalAnimationGraphicsApi
import androidx.compose.animation.graphics.res.animatedVectorResource
import androidx.compose.animation.graphics.res.rememberAnimatedVectorPainter
import androidx.compose.animation.graphics.vector.AnimatedImageVector
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import net.fenbevo.donut.transfer.FileTransferViewModel
import net.fenbevo.donut.R
import kotlinx.coroutines.delay
import theme.ColorAccent
import widgets.BackButton
import kotlin.math.min

@Composable
private fun FileTransferScreen(onBack: () -> Unit) {
    // viewModel() returns the instance held by the current ViewModelStoreOwner, so every
    // recomposition reads the same transfer state.
    val vm: FileTransferViewModel = viewModel()
    // System back goes to the same onBack as the toolbar button.
    BackHandler(onBack = onBack)
    Scaffold(
        topBar = { TopBar(onBack) },
        contentColor = MaterialTheme.colorScheme.onSurface
    ) {
        Content(
            Modifier.padding(it),
            vm.isStarted,
            vm.ip,
            vm.port,
            vm::toggle
        )
    }
    val lifecycle = LocalLifecycleOwner.current.lifecycle
    // The constant key registers the observer once, when the screen enters composition, and
    // removes it only when the screen leaves, so resumes are never observed twice.
    DisposableEffect(null) {
        // Refresh the running transfer whenever the screen comes back to the foreground
        val observer = object : DefaultLifecycleObserver {
            override fun onResume(owner: LifecycleOwner) {
                super.onResume(owner)
                // A stopped transfer is left alone, so its ip is not fetched again.
                if (vm.isStarted) {
                    vm.fetchIp()
                }
            }
        }
        lifecycle.addObserver(observer)
        onDispose { lifecycle.removeObserver(observer) }
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun TopBar(onBack: () -> Unit) {
    TopAppBar(
        title = { Text(stringResource(R.string.file_transfer)) },
        navigationIcon = { BackButton(onBack) }
    )
}

@Composable
private fun Content(
    modifier: Modifier = Modifier, isOn: Boolean, ip: String?, port: String, onToggle: () -> Unit
) {
    Column(
        modifier.verticalScroll(rememberScrollState()).fillMaxSize()
            .padding(horizontal = 50.dp, vertical = 24.dp), verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The remember is keyed on ip, so the flag is rebuilt whenever ip changes. A null ip gives
        // false, which shows the connecting animation.
        val isConnected = remember(ip) { derivedStateOf { ip != null } }
        ConnectionIndicator(isConnected.value)
        // The target is true only when the transfer is on and an ip is present. A started transfer
        // that has no ip yet still shows the off layout.
        Crossfade(isOn && isConnected.value, label = "FileTransferContent") {
            Column {
                if (it) {
                    Descriptions(true, ip, port)
                    ToggleButton(true, onToggle)
                } else {
                    // A null ip here means no URL tip is built in the off layout.
                    Descriptions(false, null, port)
                    ToggleButton(false, onToggle)
                }
            }
        }
    }
}

@Composable
private fun ConnectionIndicator(isConnected: Boolean) {
    val icon = when (isConnected) {
        true -> connectedPainter()
        false -> connectingPainter()
    }
    // The null content description marks the icon as decorative.
    Image(icon, null, Modifier.size(96.dp))
}

@Composable
private fun connectedPainter() = painterResource(id = R.drawable.connected)

@OptIn(ExperimentalAnimationGraphicsApi::class)
@Composable
private fun connectingPainter(): Painter {
    val animated = AnimatedImageVector.animatedVectorResource(R.drawable.connecting)
    // The two painters take opposite atEnd values. Whichever one is returned has just had atEnd
    // set to true, so the visible painter always plays forward. For example, when blinkOn is true
    // painterA is returned; when it is false painterB is returned.
    var blinkOn by remember { mutableStateOf(false) }
    val painterA = rememberAnimatedVectorPainter(animated, atEnd = blinkOn)
    val painterB = rememberAnimatedVectorPainter(animated, atEnd = !blinkOn)
    // Replays the animation endlessly, pausing one second after each run
    LaunchedEffect(animated) {
        while (true) {
            blinkOn = !blinkOn
            // Each flip waits the animation's full length plus one second. With a 500 ms
            // animation, the icon replays every 1500 ms.
            delay(animated.totalDuration + 1000L)
        }
    }
    return if (blinkOn) painterA else painterB
}

@Composable
private fun Descriptions(
    isOn: Boolean, ip: String?, port: String
) {
    Column(
        modifier = Modifier.fillMaxWidth().padding(vertical = 24.dp),
        verticalArrangement = Arrangement.spacedBy(24.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        if (isOn) {
            // The tip is built only while the transfer is on.
            val urlText by rememberedUrlTip(ip, port)
            urlText?.let { Text(text = it, fontSize = 16.sp, textAlign = TextAlign.Center) }
        }
        val text = stringResource(
            id = when (isOn) {
                true -> R.string.connected
                false -> R.string.disconnected
            }
        )
        Text(text, fontSize = 14.sp, textAlign = TextAlign.Center)

    }
}

@Composable
fun rememberedUrlTip(ip: String?, port: String): State<AnnotatedString?> {
    val context = LocalContext.current
    // The remember is keyed on ip and port, so the styled text is rebuilt only when either one
    // changes.
    return remember(ip, port) {
        derivedStateOf {
            // A null ip yields a null tip, and Descriptions then shows no URL line.
            ip?.let {
                val tip = context.getString(R.string.url_tip, it, port)
                // Highlights the URL, which runs from "http://" to the next space or the end
                buildAnnotatedString {
                    val urlStart = tip.indexOf("http://")
                    // The search starts at urlStart, so spaces before the URL are skipped.
                    val urlEnd = tip.indexOf(" ", urlStart).let { space ->
                        if (space == -1) tip.length else space
                    }
                    append(tip.substring(0, urlStart))
                    withStyle(style = SpanStyle(color = ColorAccent)) {
                        append(tip.substring(urlStart, urlEnd))
                    }
                    append(tip.substring(urlEnd))
                }
            }
        }
    }
}

@Composable
private fun ToggleButton(isOn: Boolean, onClick: () -> Unit) {
    val config = LocalConfiguration.current
    // The width cap is the smaller screen side in dp. On a 411 × 891 dp screen it is 411, so the
    // button stays that narrow in landscape too.
    val side = min(config.screenHeightDp, config.screenWidthDp)
    Button(
        onClick, Modifier.widthIn(max = side.dp).fillMaxWidth()
    ) {
        // The label is chosen from isOn, so the "on" layout shows toggle_off and the off layout
        // shows toggle_on.
        Text(stringResource(if (isOn) R.string.toggle_off else R.string.toggle_on))
    }
}
