// The snowdance editor's Compose strings (values/strings.editor.cvr, one "string|key|base64" line each,
// read at the offset and size given here), beside the app's own in Res.kt.
@file:OptIn(InternalResourceApi::class)

package resources

import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.ResourceItem
import org.jetbrains.compose.resources.StringResource

private const val EDITOR_STRINGS = "composeResources/net.fenbevo.bagel/values/strings.editor.cvr"

private fun editorString(key: String, offset: Long, size: Long) =
    StringResource("string:$key", key, setOf(ResourceItem(emptySet(), EDITOR_STRINGS, offset, size)))

val Res.string.favorite: StringResource get() = editorString("favorite", 0, 28)
