/*
 * Wraps one byte naming the star kind, serialized as that plain byte.
 */
package io.github.alexzhirkevich.compottie.internal.shapes

import kotlinx.serialization.Serializable
import kotlin.jvm.JvmInline

@JvmInline
@Serializable
internal value class StarType(val type : Byte)
