package app.quickentry.model

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.util.UUID

/**
 * The outline being typed: a flat list of topics, each with its level. The first topic is the
 * central topic and always has level 0; every other topic has a level from 1 to one more than the
 * topic above it.
 */
class TopicSheet {
    val topics: MutableList<Topic> = mutableListOf(Topic("", 0))

    /** The map's title: the central topic's text. */
    val title: String
        get() = topics[0].text.trim()

    val isBlank: Boolean
        get() = topics.all { it.text.isBlank() }

    /**
     * The outline as the content of a map document (content.json): one sheet whose root topic is the
     * central topic; each topic's subtopics are its "attached" children. Blank lines are left out;
     * their subtopics go to the nearest topic above with a lower level.
     */
    fun toContentJson(sheetTitle: String, untitled: String): String {
        val root = newTopic(title.ifEmpty { untitled })
        // stack[i] is the last topic seen at depth i; the root is at depth 0.
        val stack = mutableListOf(Pair(0, root))
        topics.drop(1).filter { it.text.isNotBlank() }.forEach { topic ->
            while (stack.size > 1 && stack.last().first >= topic.level) {
                stack.removeAt(stack.size - 1)
            }
            val json = newTopic(topic.text.trim())
            attach(stack.last().second, json)
            stack.add(Pair(topic.level, json))
        }
        val sheet = JsonObject().apply {
            addProperty("id", UUID.randomUUID().toString())
            addProperty("class", "sheet")
            addProperty("title", sheetTitle)
            add("rootTopic", root)
        }
        return JsonArray().apply { add(sheet) }.toString()
    }

    private fun newTopic(title: String) = JsonObject().apply {
        addProperty("id", UUID.randomUUID().toString())
        addProperty("class", "topic")
        addProperty("title", title)
    }

    private fun attach(parent: JsonObject, child: JsonObject) {
        val children = parent.getAsJsonObject("children") ?: JsonObject().also { parent.add("children", it) }
        val attached = children.getAsJsonArray("attached") ?: JsonArray().also { children.add("attached", it) }
        attached.add(child)
    }
}
