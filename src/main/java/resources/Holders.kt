/*
 * Holds menu labels and icons as lazy values, so each Compose resource is looked up only the first
 * time its value is read and is then cached.
 */
package resources

/** Team and space menu labels, resolved on first use. */
object Labels {
    /**
     * Each entry is a Lazy, so callers read .value rather than the resource itself.
     */
    val deleteSpace = lazy { Res.string.delete_space }
    val deleteTeam = lazy { Res.string.delete_team }
    val leaveTeam = lazy { Res.string.leave_team }
    val manage = lazy { Res.string.manage }
    val moveToTrash = lazy { Res.string.move_to_trash }
    val renameTeam = lazy { Res.string.rename_team }
    val spaceMenuTitle = lazy { Res.string.space_menu_title }
    val teamMenuTitle = lazy { Res.string.team_menu_title }
    val upload = lazy { Res.string.upload }
}

/** Menu icons, resolved on first use. */
object Drawables {
    val duplicate = lazy { Res.drawable.duplicate }
    val leave = lazy { Res.drawable.leave }
    val manage = lazy { Res.drawable.manage }
    val moveTo = lazy { Res.drawable.move_to }
    val upload = lazy { Res.drawable.upload }
}
