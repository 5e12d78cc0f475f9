package app.editor.command

import org.json.JSONObject

class AddTopicAction(
    private val type: String,
    private val modified: Boolean,
    private val title: String
) : BaseJsAction() {
    override val name = "ADD_TOPIC"
    override val payload get() = """{type:'$type',isModified:$modified,title:${JSONObject.quote(title)}}"""

    /**
     * The editor refresh runs only after the script has gone to the callback.
     */
    override fun dispatch() {
        super.dispatch()
        editor().refresh()
    }
}
