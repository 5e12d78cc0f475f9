package net.fenbevo.donut.editor.model.enums

/**
 * The value a constant has on the page; null for a constant that the page leaves unset (it is
 * written as JSON null, and JSON null reads back as that constant).
 */
interface HasJsValue {
    val jsValue: String?
}
