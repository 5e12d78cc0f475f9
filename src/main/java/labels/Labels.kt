package labels

import model.Space
import model.Team
import model.TeamPlan
import model.TeamType

/** A team's name; the personal team shows as "My Works". */
fun Team.displayName(): String = if (type == TeamType.Personal) "My Works" else name

fun Space.displayName(): String = name

/** The team's plan as the home screen labels it. */
fun Team.planLabel(): String = when (plan) {
    null, TeamPlan.Free -> "Free Plan"
    TeamPlan.Pro -> "Pro Plan"
    TeamPlan.Team -> "Team Plan"
}
