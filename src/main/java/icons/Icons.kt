package icons

import resources.Res
import resources.delete
import resources.download
import resources.home
import resources.ic_folder
import resources.ic_shared
import resources.move
import resources.new_folder
import resources.open_in_browser
import resources.remove
import resources.rename
import resources.trash

/** The document lists' icons, by name. */
object Icons {
    fun delete() = Res.drawable.delete
    fun download() = Res.drawable.download
    fun move() = Res.drawable.move
    fun newFolder() = Res.drawable.new_folder
    fun openInBrowser() = Res.drawable.open_in_browser
    fun remove() = Res.drawable.remove
    fun rename() = Res.drawable.rename
    fun trash() = Res.drawable.trash
}

/** The tabs' icons. */
object AppIcons {
    fun home() = Res.drawable.home
}

/** A space's icon: the team's own space or a space inside it. */
fun model.Space.icon(): org.jetbrains.compose.resources.DrawableResource =
    if (type == model.SpaceType.Team) Res.drawable.ic_shared else Res.drawable.ic_folder
