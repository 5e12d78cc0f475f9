package outline

import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

/** The presentation's outline panel: the topic it has selected (null before any). */
class OutlinePanelBinding {
    var selectedTopic by mutableStateOf<String?>(null)
}

val LocalOutlinePanelBinding = compositionLocalOf { OutlinePanelBinding() }
