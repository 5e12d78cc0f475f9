package actions

import command.JsCommand
import net.fenbevo.donut.icecreampancake.vm.AppearanceId
import net.fenbevo.donut.icecreampancake.vm.AspectRatio
import util.quote

/** Asks the pitch page to check that the slides fit the screen. */
class CheckPresentationSize : JsCommand("presenter.checkPresentationSize()")

/** Shows a topic (null: the sheet) in the pitch tab's preview, as the preview type names it. */
class PreviewTopic(topicId: String?, type: String?) :
    JsCommand("presenter.previewTopic(${topicId?.quote()}, ${type?.quote()})")

/** Sets the slides' colours. */
class UpdateAppearance(appearance: AppearanceId) : JsCommand("presenter.updateAppearance(${appearance.jsValue.quote()})")

/** Sets the slides' shape. */
class UpdateAspectRatio(ratio: AspectRatio) : JsCommand("presenter.updateAspectRatio(${ratio.jsValue.quote()})")
