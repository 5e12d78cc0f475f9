package slide

import command.JsCommand

/** Tells the presentation page that the slide setting at [index] (0: animation, 1: watermark) changed. */
class SlideSettingChange(index: Int, value: Boolean) : JsCommand("updateSlideSetting", index.toString(), value.toString())
