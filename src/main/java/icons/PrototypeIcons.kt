package icons

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Create
import androidx.compose.material.icons.filled.Star

/** The FAB menu's entries (placeholders from the core icon set). */
val NewMapIcon = Icons.Filled.Add
val ShootIcon = Icons.Filled.Star
val DrawIcon = Icons.Filled.Create
