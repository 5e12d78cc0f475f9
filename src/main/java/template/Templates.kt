package template

import android.content.Context
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import org.json.JSONArray
import resources.Res

/** A map template: its name and the sheet (a content.json) it starts from, a bundled resource. */
data class Template(val id: String, val name: String, val assetPath: String)

/** Where a group's templates come from: bundled with the app, or bought by the user. */
sealed interface TemplateSource

data object BundledTemplateSource : TemplateSource

data object PurchasedTemplateSource : TemplateSource

data class TemplateGroup(val title: String, val templates: List<Template>, val source: TemplateSource = BundledTemplateSource)

/** The template's sheet, as the editor's document takes it. */
suspend fun Template.readSheet(): String = Res.readBytes(assetPath).decodeToString()

/**
 * The templates the app ships: files/templates/index.json lists the groups, each template naming
 * its sheet.
 */
class TemplateRepository(private val context: Context) {
    private val _templateGroups = MutableStateFlow(load())
    val templateGroups: StateFlow<List<TemplateGroup>> = _templateGroups.asStateFlow()

    private fun load(): List<TemplateGroup> {
        val index = context.assets.open("composeResources/net.fenbevo.bagel/files/templates/index.json").use { it.readBytes().decodeToString() }
        val groups = JSONArray(index)
        return (0 until groups.length()).map { i ->
            val group = groups.getJSONObject(i)
            val templates = group.getJSONArray("templates")
            TemplateGroup(group.getString("title"), (0 until templates.length()).map { j ->
                templates.getJSONObject(j).run { Template(getString("id"), getString("name"), getString("assetPath")) }
            })
        }
    }
}
