package format

import core.FormatAction

/** Every action of the format panel; the page disables some of them for the selection. */
val formatActions: List<FormatAction> = FormatAction.entries
