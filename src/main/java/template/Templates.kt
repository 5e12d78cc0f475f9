package template

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.serialization.Serializable
import org.json.JSONArray
import repository.UserRepository
import resources.Res
import theme.ItemBorderColor
import theme.cardBackground
import theme.itemShape
import theme.textColors
import ui.screenContentPadding
import ui.screenPadding

/** A map template: its name and the sheet (a content.json) it starts from, a bundled resource. */
@Serializable
data class Template(val id: String, val name: String, val assetPath: String)

/** Where a group's templates come from: bundled with the app, or bought by the user. */
sealed interface TemplateSource

data object BundledTemplateSource : TemplateSource

data object PurchasedTemplateSource : TemplateSource

/** A template of a list that pages (the purchased ones). */
typealias TemplateItem = Template

@Serializable
class PurchasedTemplates(val templates: List<Template>)

data class TemplateGroup(val title: String, val templates: List<Template>, val source: TemplateSource = BundledTemplateSource)

/** The template's sheet, as the editor's document takes it. */
suspend fun Template.readSheet(): String = Res.readBytes(assetPath).decodeToString()

/**
 * The templates the app ships (files/templates/index.json lists the groups, each template naming
 * its sheet) and, for a signed-in user, a group of the templates bought, from the server.
 */
class TemplateRepository(private val context: Context, private val users: UserRepository) {
    private val _templateGroups = MutableStateFlow(load())
    val templateGroups: StateFlow<List<TemplateGroup>> = _templateGroups.asStateFlow()

    /** A page (from 1) of the user's purchased templates. */
    suspend fun purchasedPage(page: Int, size: Int = PAGE_SIZE): List<Template> =
        users.api.get("/drive/v1/templates/purchased", PurchasedTemplates.serializer(), "page" to "$page", "size" to "$size").templates

    /** Reloads the groups: the bundled ones, then the first page of purchased templates when there are any. */
    suspend fun refresh() {
        val purchased = if (users.session.value == null) emptyList() else purchasedPage(1)
        _templateGroups.value = load() + listOfNotNull(purchased.takeIf { it.isNotEmpty() }?.let { TemplateGroup("Purchased", it, PurchasedTemplateSource) })
    }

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

    private companion object {
        const val PAGE_SIZE = 20
    }
}

/** A group of templates: its title, then its templates in a row; a tap hands the template on. */
@Composable
fun TemplateGroupItem(group: TemplateGroup, onTemplateClick: (Template) -> Unit) {
    Column(Modifier.padding(vertical = 12.dp)) {
        Text(group.title, Modifier.screenPadding().padding(bottom = 8.dp), style = MaterialTheme.typography.titleMedium)
        LazyRow(contentPadding = screenContentPadding(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            items(group.templates) { template -> TemplateTile(template) { onTemplateClick(template) } }
        }
    }
}

@Composable
fun TemplateTile(template: Template, onClick: () -> Unit) {
    Box(
        Modifier.size(width = 140.dp, height = 96.dp).clip(MaterialTheme.shapes.itemShape)
            .background(MaterialTheme.colorScheme.cardBackground)
            .border(1.dp, ItemBorderColor, MaterialTheme.shapes.itemShape)
            .clickable(onClick = onClick),
        contentAlignment = Alignment.BottomStart,
    ) {
        Text(template.name, Modifier.padding(12.dp), color = MaterialTheme.colorScheme.textColors.primary, style = MaterialTheme.typography.bodyMedium)
    }
}
