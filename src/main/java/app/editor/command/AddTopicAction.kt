/*
 * Sends ADD_TOPIC with an object payload of type, modified flag and JSON-quoted title.
 */
package app.editor.command

import org.json.JSONObject

class AddTopicAction(
    private val type: String,
    private val modified: Boolean,
    private val title: String
) : BaseJsAction() {
    override fun getName() = "ADD_TOPIC"
    override fun getPayload() = """{type:'$type',isModified:$modified,title:${JSONObject.quote(title)}}"""

    override fun dispatch() {
        super.dispatch()
        // The refresh runs only after super.dispatch has passed the script to the callback.
        editor().refresh()
    }
}
