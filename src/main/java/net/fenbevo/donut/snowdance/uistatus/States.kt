package net.fenbevo.donut.snowdance.uistatus

/** The map is open and nothing else is edited. */
object Normal : AbstractEmptyUIStatus()

/** The editor is opening the map (until the page has its sheets). */
object PendingStart : AbstractEmptyUIStatus()

/** The editor is closing once the map is saved. */
object PendingQuit : AbstractEmptyUIStatus()

/** The file could not be opened; the editor shows why instead of the map. */
object ShowingInvalidFileScreen : AbstractEmptyUIStatus()
