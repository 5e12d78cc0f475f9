package app.common.exts

/** The name without its last extension: "a.tar.gz" gives "a.tar"; a name without a dot is kept. */
fun String.removeExtension(): String = substringBeforeLast(".")

/** Hidden files start with a dot. */
fun String.isHiddenName(): Boolean = startsWith(".")
