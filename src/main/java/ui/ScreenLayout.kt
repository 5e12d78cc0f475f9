package ui

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.dp

/** A phone-sized window (narrower than 600 dp). */
@Composable
fun isCompactScreen(): Boolean = LocalConfiguration.current.screenWidthDp < 600

/** The side margins of a screen's content: wider on larger windows. */
@Composable
fun screenContentPadding(): PaddingValues = PaddingValues(horizontal = if (isCompactScreen()) 16.dp else 24.dp)

@Composable
fun Modifier.screenPadding(): Modifier = padding(screenContentPadding())
