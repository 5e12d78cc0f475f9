package assets

/**
 * An enum whose constants name bundled assets or resources under a common prefix.
 */
interface AssetResource {
    val prefix: String
}
