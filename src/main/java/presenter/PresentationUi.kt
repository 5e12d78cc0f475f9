/*
 * Compose pieces for a full-screen slide show. The pieces are a black stage, a dimmed guide
 * overlay that a tap dismisses, white icons for the overlay buttons, and a modifier that turns
 * input into presentation callbacks. The modifier stacks one key handler and three separate
 * pointer handlers: taps, horizontal drags and vertical drags. A drag reports a swipe only when it
 * is released past SWIPE. The key handler consumes only Escape and lets every other key pass on.
 */
package presenter

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.ArrowForward
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Info
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import net.fenbevo.donut.R

/** The presentation's stage: the slides on black, filling the screen. */
@Composable
fun PresentationContainer(content: @Composable () -> Unit) {
    // The content is drawn inside the box, so whatever the slides leave uncovered shows black.
    Box(Modifier.fillMaxSize().background(Color.Black)) { content() }
}

/** The first presentation's guide: how to move through the slides; a tap dismisses it. */
@Composable
fun PresentationGuide(onDismiss: () -> Unit) {
    // The 70% black scrim dims the slide without hiding it, and the click covers the whole box, so
    // a tap anywhere dismisses.
    Box(
        Modifier.fillMaxSize().background(Color.Black.copy(alpha = 0.7f)).clickable(onClick = onDismiss),
        contentAlignment = Alignment.Center,
    ) {
        // The padding keeps the text off the edges, and white keeps it readable over the dark
        // scrim.
        Text(stringResource(R.string.presentation_guide), Modifier.padding(32.dp), color = Color.White)
    }
}

/** The overlay buttons' icons. */
object PresentationIcons {
    /**
     * Each icon reads its content description from a string resource while composing, so it
     * follows the current locale, and the white tint shows over the black stage.
     */
    val close: @Composable () -> Unit = { Icon(Icons.Filled.Close, stringResource(R.string.presentation_exit), tint = Color.White) }
    val guide: @Composable () -> Unit = { Icon(Icons.Filled.Info, stringResource(R.string.presentation_panel), tint = Color.White) }
    /**
     * The auto-mirrored arrows flip in right-to-left layouts, so forward and backward follow the
     * reading direction.
     */
    val forward: @Composable () -> Unit = { Icon(Icons.AutoMirrored.Filled.ArrowForward, stringResource(R.string.presentation_next), tint = Color.White) }
    val backward: @Composable () -> Unit = { Icon(Icons.AutoMirrored.Filled.ArrowBack, stringResource(R.string.presentation_previous), tint = Color.White) }
}

/**
 * The slides' gestures: a tap, a double tap, a swipe right (back) or left (on), a swipe down or up,
 * and the Escape key (exit).
 */
fun Modifier.presentationGestures(
    onTap: () -> Unit,
    onDoubleTap: () -> Unit,
    onSwipeRight: () -> Unit,
    onSwipeLeft: () -> Unit,
    onSwipeDown: () -> Unit,
    onSwipeUp: () -> Unit,
    onExit: () -> Unit,
): Modifier = this
    .onKeyEvent { event -> (event.key == Key.Escape).also { if (it) onExit() } }
    .pointerInput(Unit) { detectTapGestures(onTap = { onTap() }, onDoubleTap = { onDoubleTap() }) }
    .pointerInput(Unit) {
        // dx lives for this handler's whole lifetime and is zeroed at each drag start, so each
        // swipe is measured on its own.
        var dx = 0f
        // Positive dx means the finger moved right. A drag totalling +120 px passes 80 and calls
        // onSwipeRight, +50 calls nothing, and a cancelled drag skips onDragEnd, so it calls
        // nothing either.
        detectHorizontalDragGestures(onDragStart = { dx = 0f }, onDragEnd = {
            if (dx > SWIPE) onSwipeRight() else if (dx < -SWIPE) onSwipeLeft()
        }) { _, amount -> dx += amount }
    }
    .pointerInput(Unit) {
        // dy works like dx; positive values are downward, since y grows down the screen.
        var dy = 0f
        // For example, a drag totalling −100 px passes −80 and calls onSwipeUp.
        detectVerticalDragGestures(onDragStart = { dy = 0f }, onDragEnd = {
            if (dy > SWIPE) onSwipeDown() else if (dy < -SWIPE) onSwipeUp()
        }) { _, amount -> dy += amount }
    }

/**
 * The threshold is in pixels, the same unit as the drag amounts added up above.
 */
private const val SWIPE = 80f
