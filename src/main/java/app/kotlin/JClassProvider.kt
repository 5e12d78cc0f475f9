/*
 * Marks a declaration container that can expose its backing Java class.
 */
package app.kotlin

import collections.DeclarationContainer

interface JClassProvider : DeclarationContainer {

    val jClass: Class<*>
}
