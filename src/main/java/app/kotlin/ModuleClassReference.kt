/*
 * Wraps a Java class as a JClassProvider; equality and hashing depend only on jClass, never on
 * moduleName.
 */
package app.kotlin

class ModuleClassReference(override val jClass: Class<*>, moduleName: String) : JClassProvider {
    override fun equals(other: Any?): Boolean {
        if (other !is ModuleClassReference)
            return false
        return jClass == other.jClass
    }

    override fun hashCode(): Int = jClass.hashCode()

    override fun toString(): String {
        return jClass.toString() + " (Kotlin reflection is not available)"
    }
}
