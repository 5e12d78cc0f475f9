/*
 * Exercises QuickEntryStore with no screen: each test edits the outline by index through
 * updateTopicText, insertTopic, indent, outdent, moveFocus and removeEmptyTopic, then checks topic
 * levels, the focused index, the last delta or the JSON from toContentJson. A fresh store holds
 * one topic at level 0, the central topic, focused at index 0. Because the app starts Koin for
 * every test, stopKoin runs after each.
 */
package net.fenbevo.donut.screens

import app.quickentry.model.DeltaType
import app.quickentry.store.QuickEntryStore
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Quick entry: typing an outline, indenting it and turning it into a map's content. */
@RunWith(RobolectricTestRunner::class)
class QuickEntryStoreTest {
    /** App starts Koin once per test. */
    @After fun stopApp() = stopKoin()

    /**
     * JUnit makes a new test instance per test, so each test gets its own store and outline.
     */
    private val store = QuickEntryStore(RuntimeEnvironment.getApplication())

    /**
     * Levels in outline order; [0, 1, 1] is the central topic with two main topics.
     */
    private fun levels() = store.topics().topics.map { it.level }

    @Test fun enterAddsATopicBelowAtTheSameLevel() {
        store.updateTopicText(0, "Plan")
        assertTrue(store.insertTopic())
        assertEquals(listOf(0, 1), levels())
        assertEquals(1, store.focusedIndex)
        // The insertion is reported as one INSERT delta covering index 1 only.
        val delta = store.deltas().value!!
        assertEquals(DeltaType.INSERT, delta.type)
        assertEquals(1..1, delta.range)
    }

    @Test fun indentAndOutdentMoveATopicWithItsSubtopics() {
        store.updateTopicText(0, "Plan")
        store.insertTopic(); store.updateTopicText(1, "A")
        store.insertTopic(); store.updateTopicText(2, "B")
        assertTrue(store.canIndent())
        // B goes from level 1 to 2, one below A.
        assertTrue(store.indent())
        assertEquals(listOf(0, 1, 2), levels())
        // Not deeper than one level below the topic above.
        assertFalse(store.canIndent())
        assertFalse(store.indent())
        // Focus moves relatively, from index 2 to 1.
        store.moveFocus(-1)
        assertEquals(1, store.focusedIndex)
        // A main topic cannot go up to the central topic's level.
        assertFalse(store.canOutdent())
        store.moveFocus(1)
        assertTrue(store.outdent())
        assertEquals(listOf(0, 1, 1), levels())
    }

    @Test fun deleteInAnEmptyTopicRemovesIt() {
        store.updateTopicText(0, "Plan")
        store.insertTopic()
        // The empty topic just added is removed, and focus returns to the topic above.
        assertTrue(store.removeEmptyTopic())
        assertEquals(listOf(0), levels())
        assertEquals(0, store.focusedIndex)
        // The central topic stays.
        assertFalse(store.removeEmptyTopic())
    }

    @Test fun theOutlineBecomesOneSheetWithNestedTopics() {
        store.updateTopicText(0, "Plan")
        store.insertTopic(); store.updateTopicText(1, "A")
        // Levels so far: Plan 0, A 1, B 2 after the indent.
        store.insertTopic(); store.updateTopicText(2, "B"); store.indent()
        store.insertTopic(); store.updateTopicText(3, " ")
        // " " was added at B's level 2; C is added at 2 and outdented to 1, so A and C are main
        // topics, with B under A.
        store.insertTopic(); store.updateTopicText(4, "C"); store.outdent()
        val sheets = JsonParser.parseString(store.topics().toContentJson("Sheet 1", "Untitled")).asJsonArray
        assertEquals(1, sheets.size())
        val root = sheets[0].asJsonObject["rootTopic"].asJsonObject
        assertEquals("Plan", root["title"].asString)
        val main = root["children"].asJsonObject["attached"].asJsonArray
        assertEquals(listOf("A", "C"), main.map { it.asJsonObject["title"].asString })
        val sub = main[0].asJsonObject["children"].asJsonObject["attached"].asJsonArray
        assertEquals("B", sub[0].asJsonObject["title"].asString)
    }

    @Test fun nothingTypedSavesNothing() {
        // A fresh store counts as blank, and save() returns null for it.
        assertTrue(store.topics().isBlank)
        assertEquals(null, store.save())
    }
}
