/*
 * Editor state that shows the topic-link panel by class name and its view model on entry, and
 * hides that view model on exit.
 */
package net.fenbevo.doughnut.editor.states

import panels.TopicLinkPanel

class ShowingTopicLinkPanel : AbstractUIState() {
    override fun switchIn() {
        editorVm.showPanel(TopicLinkPanel::class.java.name)
        topicLinkVm.show()
    }

    override fun switchOut() {
        topicLinkVm.hide()
    }
}
