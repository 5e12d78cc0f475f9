package preset

import net.fenbevo.donut.R

/**
 * The title and icon of the one space a team shows where the server lists no spaces.
 */
object PresetSpaceIcon {
    val value = R.string.my_local_space
}

object PresetSpaceColor {
    val value = R.drawable.ic_myspace_outline
}
