/*
 * Declares a single name property, kept by @Keep from code shrinking.
 */
package net.fenbevo.donut.common

import androidx.annotation.Keep

@Keep
interface ActionEnum {
    val name: String
}
