/*
 * Adds TopicLinkPanel and detaches topicLinkVm while it shows; switchOut reattaches topicLinkVm.
 */
package net.fenbevo.donut.editor.states

import app.outline.TopicLinkPanel

class ShowingTopicLinkPanel : AbstractUIState() {

    override fun switchIn() {
        editorVm.addClz(TopicLinkPanel::class.java.name)
        topicLinkVm.detach()
    }

    override fun switchOut() {
        topicLinkVm.attach()
    }
}
