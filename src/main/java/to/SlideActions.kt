package to

import command.JsCommand
import wo.AppearanceId
import wo.AspectRatio

/** Tells the presentation page the slides' new appearance. */
class AppearanceAction(id: AppearanceId) : JsCommand("updateAppearance", id.value)

/** Tells the presentation page the slides' new aspect ratio. */
class AspectRatioAction(ratio: AspectRatio) : JsCommand("updateAspectRatio", ratio.value)
