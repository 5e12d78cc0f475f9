package app.archive

import android.net.Uri

/**
 * TrashDocument implements this to move an entry out of the trash; restore gives where it went.
 */
interface Restorable {
    fun restore(): Uri?
}
