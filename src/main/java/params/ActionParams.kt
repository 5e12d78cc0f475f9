package params

/** The arguments a user action is run with, in order (a page message's values, a picked file...). */
class ActionParams(val values: List<Any?>) {
    operator fun get(index: Int): Any? = values.getOrNull(index)

    fun toTypedArray(): Array<Any?> = values.toTypedArray()

    override fun toString() = values.toString()
}

fun paramOf(vararg values: Any?) = ActionParams(values.toList())

fun actionParamOf(vararg values: Any?) = ActionParams(values.toList())
