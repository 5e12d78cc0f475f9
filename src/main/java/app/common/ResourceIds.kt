/*
 * Looks up resource IDs by name and type in the app's own package. getIdentifier returns 0 when
 * nothing matches.
 */
package app.common

import app.base.AppContext

fun getDrawableId(name: String) = getResourceId(name, "drawable")

private fun getResourceId(name: String, type: String) =
        AppContext.context.resources.getIdentifier(
                name, type, AppContext.context.packageName)

fun getStringId(name: String) = getResourceId(name, "string")
