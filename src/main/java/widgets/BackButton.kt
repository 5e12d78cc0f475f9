/*
 * Shows the auto-mirrored back arrow, flipped in right-to-left layouts, as an icon button that
 * calls onClick.
 */
package widgets

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import net.fenbevo.donut.R

/** The top bar's back arrow. */
@Composable
fun BackButton(onClick: () -> Unit) {
    IconButton(onClick) {
        // The label also serves as the accessibility description.
        Icon(Icons.AutoMirrored.Filled.ArrowBack, stringResource(R.string.signin_back))
    }
}
