package cd

import wo.AspectRatio

/** The stored value as an aspect ratio; one the app doesn't know falls back to 16:9. */
fun String.toAspectRatio(): AspectRatio = AspectRatio.entries.firstOrNull { it.value == this } ?: AspectRatio.AR_16_9
