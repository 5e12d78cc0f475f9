package app.common

object AssetUtil {

  @JvmStatic
  fun assetUri(path: String) = "file:///android_asset/$path"
}
