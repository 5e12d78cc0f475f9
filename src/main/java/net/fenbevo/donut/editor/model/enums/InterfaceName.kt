/*
 * Enumerates command names and derives from each, through clz, the fully qualified name of a class
 * in the webview.commands package. clz only builds a string; whether a class by that name exists
 * is not checked here. @Keep stops shrinking tools from removing or renaming the enum.
 */
package net.fenbevo.donut.editor.model.enums

import androidx.annotation.Keep

@Keep
enum class InterfaceName {
    AFTER_ADD_SHEET,
    AFTER_THEME_CHANGED,
    FAILED_TO_OPEN,
    FINISH_EDIT_TITLE,
    INIT_FROM_XML,
    INIT_SNOWBIRD,
    LOAD_XAP_FILE,
    ON_ADD_RELATIONSHIP_FINISHED,
    ON_CONTENT_CHANGED,
    ON_DB_TAP_VIEW,
    ON_DB_TAP_SVG,
    ON_DRAG_END,
    ON_DRAG_START,
    ON_FOCUS_COMPONENT_COMPLETED,
    ON_GENERATE_MARKDOWN_COMPLETED,
    ON_IMPORT_MARKDOWN_COMPLETED,
    ON_NODE_INFO_CHANGED,
    ON_RELATIONSHIP_DRAG_START,
    ON_RENDERED,
    ON_SEARCH_IN_MODEL_COMPLETED,
    ON_SELECTED_CHANGED,
    ON_SHOW_OUTLINER_CONTEXT_MENU,
    ON_TAP_BLANK_AREA,
    ON_TAP_VIEW,
    ON_WEB_VIDEO_INTERACT_BUTTON_CLICKED,
    PREPARE_PRINT_CALLBACK,
    PREPARE_PRINT_FAILED,
    SCROLL_BY,
    SET_CLIPBOARD_CONTENT,
    START_EDIT_LABEL,
    START_EDIT_LINK,
    START_EDIT_NOTE,
    START_EDIT_TITLE,
    UPDATE_TOPIC_TITLE_RECT,
    /**
     * Digits stay as they are, so this resolves to WriteBase64.
     */
    WRITE_BASE64,
    ON_OUTLINER_CHANGED,
    ;

    /**
     * Each segment is capitalised and the segments are joined, so ON_DB_TAP_VIEW gives
     * net.fenbevo.donut.editor.webview.commands.OnDbTapView.
     */
    val clz get() = "net.fenbevo.donut.editor.webview.commands." + name.lowercase().split("_")
        .joinToString("", transform = { it.substring(0, 1).uppercase() + it.substring(1) })
}
