package screen

import model.CloudFile
import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.StringResource

/** A toolbar or menu entry of a document list. */
class MenuAction(val title: StringResource, val icon: DrawableResource? = null, val onClick: () -> Unit)

/** An icon shown while documents are selected; it acts on the selection. */
class SelectionAction(val icon: DrawableResource, val onClick: () -> Unit)

/** An entry of a document's menu; a [locked] one needs a plan the user lacks. */
class DropdownAction(
    val label: StringResource,
    val icon: DrawableResource?,
    val locked: Boolean,
    val onClick: (CloudFile) -> Unit,
)

/** The menu of the selected team or space. */
class TeamMenu(val title: StringResource, val items: List<TeamMenuItem>)

class TeamMenuItem(val title: StringResource, val icon: DrawableResource, val isDestructive: Boolean, val onClick: () -> Unit)

/** What a document list shows. */
data class AbstractDocumentUiState(
    val documents: List<CloudFile>,
    val selectMode: Boolean = false,
    val selected: List<CloudFile> = emptyList(),
    val searchMode: Boolean = false,
    val query: String = "",
    val isRefreshing: Boolean = false,
)
