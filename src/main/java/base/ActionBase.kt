package base

/**
 * What every user action shows to the screens that list it: its type (e.g. "ZOOM_IN") and the tag
 * its title and icon resources are looked up by.
 */
interface ActionBase {
    val actionType: String

    val resTag: String
}
