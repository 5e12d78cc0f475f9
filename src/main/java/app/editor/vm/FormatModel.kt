package app.editor.vm

import androidx.lifecycle.MutableLiveData
import app.base.BaseViewModel
import app.base.SingleLiveEvent
import app.common.exts.clearValue
import net.fenbevo.donut.editor.model.enums.NodeType
import net.fenbevo.donut.editor.model.format.FormatInfo
import net.fenbevo.donut.editor.model.format.Node
import net.fenbevo.donut.editor.model.format.Sheet
import net.fenbevo.donut.editor.model.format.Topic
import net.fenbevo.donut.editor.model.format.TopicTitleFormatInfo

class FormatModel : BaseViewModel(), PanelModel {
    init { attach() } // closed until a state opens its panel (a panel shows while detached)
    val sheet = MutableLiveData<Sheet>()
    val node = MutableLiveData<Node>()
    val nodeType = SingleLiveEvent(NodeType.UNKNOWN)
    val topic = MutableLiveData<Topic>()
    val titleFormat = MutableLiveData<TopicTitleFormatInfo>()
    var treeTableSwitched = false
    private fun updateNodeType(nodeType: NodeType) {
        // An unchanged type leaves treeTableSwitched at its previous value and emits no event.
        if (nodeType != this.nodeType.value) {
            // Set when the selection moves into or out of a tree table
            treeTableSwitched = this.nodeType.value == NodeType.TREE_TABLE ||
                    nodeType == NodeType.TREE_TABLE
            this.nodeType.value = nodeType
        }
    }

    private fun updateNode(node: Node) {
        this.node.value = node
        topic.value = node.topic
        titleFormat.value = node.text
    }

    private fun updateSheet(sheet: Sheet) {
        this.sheet.value = sheet
    }

    fun refresh() {
        // The sheet is cleared and the current node is re-pushed, so node, topic and titleFormat
        // observers fire again with the same values.
        sheet.clearValue()
        node.value?.apply(::updateNode)
    }

    fun updateFormat(info: FormatInfo) {
        updateSheet(info.sheet)
        val node = info.node
        if (node == null) {
            // With no node, only the type resets; node, topic and titleFormat keep their previous
            // values.
            updateNodeType(NodeType.UNKNOWN)
        } else {
            // The node is stored before the type, so nodeType observers read the new node, topic
            // and title format.
            node.apply(::updateNode)
            updateNodeType(node.type)
        }
    }

    /* The names that the bridge commands use (nodeManager). */

    fun setFormatInfo(info: FormatInfo) = updateFormat(info)

    /* Names the format panels use for the selected node's format. */

    val titleFormatLive: MutableLiveData<TopicTitleFormatInfo> get() = titleFormat
    val nodeLive: MutableLiveData<Node> get() = node
    val sheetLive: MutableLiveData<Sheet> get() = sheet
    val topicLive: MutableLiveData<Topic> get() = topic
    val selectedNode: MutableLiveData<Node> get() = node
    val selectedTopic: MutableLiveData<Topic> get() = topic
    /** The shape picker shows structures only (FormatPanel keeps it open once). */
    var isShowingStructure = false
}
