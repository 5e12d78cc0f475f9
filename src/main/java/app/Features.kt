package app

/**
 * The plans this build sells beside the bundle: premium and pro plus. Both are on; the newer
 * purchase screen lists them where the server offers such products.
 */
object Features {
    fun isPremiumEnabled() = true

    fun isProPlusEnabled() = true
}
