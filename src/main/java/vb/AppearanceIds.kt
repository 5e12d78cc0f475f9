/*
 * Wraps any string, unchecked, as an AppearanceId for slide appearance lookups.
 */
package vb

import wo.AppearanceId

fun String.toAppearanceId() = AppearanceId(this)
