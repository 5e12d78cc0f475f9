/*
 * A trash document that is never a root and takes its parent title from a string resource, so it
 * must be read in composition.
 */
package net.fenbevo.donut.document

import android.net.Uri
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import net.fenbevo.donut.R

class FireflyTrashDocument(uri: Uri) : TrashDocument(uri) {
    override val parentTitle: String
        @Composable
        get() = stringResource(R.string.o)

    override val isRoot: Boolean
        get() = false

}
