package net.fenbevo.donut.editor.model.enums

/**
 * Here jsValue is a non-null String, so implementers must always supply one.
 */
interface HasJsValue {
    val jsValue: String
}
