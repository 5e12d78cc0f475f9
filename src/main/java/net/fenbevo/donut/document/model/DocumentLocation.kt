/*
 * Names the two places a document can be: local storage or the trash.
 */
package net.fenbevo.donut.document.model

enum class DocumentLocation {
    LOCAL,
    TRASH
}
