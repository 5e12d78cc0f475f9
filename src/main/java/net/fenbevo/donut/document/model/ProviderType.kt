package net.fenbevo.donut.document.model

/**
 * Where the documents of a list come from: the folder the user chose, or the app's trash. Its
 * name travels as the PROVIDER_TYPE extra of the document list.
 */
enum class ProviderType {
    LOCAL,
    TRASH,
}
