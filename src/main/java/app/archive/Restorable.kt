package app.archive

/**
 * TrashDocument implements this to move an entry out of the trash.
 */
interface Restorable {
    fun restore()
}
