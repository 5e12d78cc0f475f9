/*
 * A topic link panel state without locking. Enter sends ToggleTopicLinkPanel with isShowing true
 * before opening the model; exit closes the model before sending false.
 */
package net.fenbevo.donut.snowdance.uistatus

import net.fenbevo.donut.snowdance.viewmodel.TopicLinkViewModel
import net.fenbevo.donut.snowdance.viewmodel.WebBridge

class ShowingTopicLink(topicLink: TopicLinkViewModel, snowdance: WebBridge) : UIStatus {
    private val topicLink = topicLink
    private val web = snowdance


    private fun notifyTopicLink(isShowing: Boolean) {
        val json = "{isShowing: $isShowing}"
        web.notify("ToggleTopicLinkPanel", json)
    }

    override fun enter() {
        notifyTopicLink(true)
        topicLink.open()
    }

    override fun exit() {
        topicLink.close()
        notifyTopicLink(false)
    }
}
