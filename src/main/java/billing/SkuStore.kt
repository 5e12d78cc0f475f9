package billing

/** The products' store SKUs that the purchase screens sell (set when the products are fetched). */
object SkuStore {
    @Volatile
    private var skus: List<String> = emptyList()

    fun get(): List<String> = skus

    fun set(value: List<String>) {
        skus = value
    }
}
