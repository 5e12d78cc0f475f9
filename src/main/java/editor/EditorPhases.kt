package editor

/** The side or bottom panel of the snowdance editor that is open; [None] when none is. */
enum class PanelKind { None, Format, Insert }

/**
 * The editor's standing with the network: online, reconnecting unseen, reconnecting with the
 * countdown shown, then read-only.
 */
enum class NetworkPhase { Online, ReconnectingSilent, ReconnectingWarning, ReadOnly }
