package export

/** The formats the export panel offers; the name goes to the page as the kind to prepare. */
enum class ExportKind { Fenbevo, Png, Jpeg, Pdf }
