/*
 * Holds no data; its serial name is a fully qualified path, not a short tag.
 */
package io.github.alexzhirkevich.compottie.internal.shapes

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("io.github.alexzhirkevich.compottie.internal.shapes.Shape.Unsupported")
internal class Unsupported
