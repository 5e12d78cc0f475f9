/*
 * Sends the editor web side an OnAppBackgroundChanged event carrying the colour as hex.
 */
package net.fenbevo.donut.snowdance.ui

import bridge.WebEventSender

@OptIn(ExperimentalStdlibApi::class)
private fun notifyAppBackgroundChanged(editor: WebEventSender, argb: Int) {
    editor.send("OnAppBackgroundChanged", "{argb: '#${argb.toHexString()}'}")
}
