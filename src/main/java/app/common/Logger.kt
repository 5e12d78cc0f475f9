package app.common

/**
 * Tagged slf4j loggers, named like the ones of Loggable ("Donut:<tag>").
 */
object Logger {
    @JvmStatic
    fun of(tag: String): org.slf4j.Logger = org.slf4j.LoggerFactory.getLogger("Donut:$tag")
}
