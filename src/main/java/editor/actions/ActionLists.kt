/*
 * Groups the editor's action names into fixed string arrays: a master list and several overlapping
 * subsets for the editor bar, navigation, topic menus, outliner, media, floating, link,
 * attachment, topic-link and single-topic contexts. Each private array backs one public read-only
 * property whose getter hands out that same array. The names are spelled exactly like the
 * actionType values the action classes declare, for example "CHANGE_BRANCH_WIDTH", so a name here
 * and an action's type only line up when spelled identically. Groups are not disjoint, so one
 * action can sit in several of them.
 */
package editor.actions

object ActionLists {

    /**
     * Master list of names; the groups below are declared separately, so adding a name here places
     * it in no group (SHOW_INSERT, for one, sits only here). Spelling also feeds derived keys:
     * ActivityAction lowercases the part after the last underscore, so GOTO_CAMERA yields
     * "camera".
     */
    private val ALL_ACTIONS = arrayOf(
        "TOGGLE_MULTI_SELECT",
        "DELETE_SINGLE_TOPIC",
        "SHOW_CIPHER",
        "EDIT_MATH_JAX",
        "SHOW_MATH_JAX",
        "RESIZE_MATH_JAX",
        "PRESS_MOUSE_RIGHT",
        "SAVE",
        "ZOOM_INIT",
        "ZOOM_IN",
        "ZOOM_OUT",
        "PRESS_ESC",
        "ADD_TOPIC_BEFORE",
        "NAVIGATE_UP",
        "NAVIGATE_DOWN",
        "NAVIGATE_LEFT",
        "NAVIGATE_RIGHT",
        "TOGGLE_FOLD",
        "RESUME_WITH_RESULT",
        "SHARE_PDF",
        "SHARE_PNG",
        "SHARE_FENBEVO",
        "SHARE_MARKDOWN",
        "SHOW_SHARE_PDF_DIALOG",
        "SHOW_SHARE_PNG_DIALOG",
        "SAVE_IN_PREVIEW",
        "OPEN_IN_PREVIEW",
        "SHARE_IN_PREVIEW",
        "SHOW_SHEET_POPUP_MENU",
        "SWITCH_SHEET",
        "DUPLICATE_SHEET",
        "RESTORE_SHEET",
        "SHOW_SHEET_RENAME_DIALOG",
        "RENAME_SHEET",
        "DELETE_SHEET",
        "ADD_SHEET",
        "SHOW_SHEET_ADD_DIALOG",
        "PRESS_BACK",
        "CHANGE_TEXT_ALIGNMENT",
        "TOGGLE_TEXT_BOLD",
        "TOGGLE_TEXT_ITALIC",
        "TOGGLE_TEXT_UNDERLINE",
        "TOGGLE_TEXT_LINE_THROUGH",
        "CHANGE_BOUNDARY_WIDTH",
        "CHANGE_RELATIONSHIP_WIDTH",
        "CHANGE_BRANCH_WIDTH",
        "CHANGE_SUMMARY_WIDTH",
        "CHANGE_BORDER_WIDTH",
        "CHANGE_FONT_SIZE",
        "CHANGE_MULTI_COLORS",
        "SHOW_MULTI_COLORS",
        "TOGGLE_MULTI_COLORS",
        "TOGGLE_TAPERED",
        "TOGGLE_OVERLAP",
        "TOGGLE_BALANCE",
        "TOGGLE_FREE_POSITION",
        "TOGGLE_ALIGNMENT_BY_LEVEL_MODE",
        "TOGGLE_COMPACT_LAYOUT_MODE",
        "CHANGE_COLOR",
        "SHOW_COLOR",
        "CHANGE_TEXT_TRANSFORM",
        "SHOW_TEXT_TRANSFORM",
        "CHANGE_FONT_EFFECT",
        "SHOW_FONT_EFFECT",
        "CHANGE_FONT_FAMILY",
        "SHOW_FONT",
        "SHOW_SHAPE",
        "CHANGE_SHAPE",
        "SHOW_COLOR_THEME",
        "SHOW_SKELETON_THEME",
        "CHANGE_THEME",
        "ADD_BOUNDARY",
        "ADD_FLOATING_TOPIC",
        "ADD_RELATIONSHIP",
        "ADD_SUB_TOPIC",
        "ADD_SUMMARY",
        "ADD_TOPIC_AFTER",
        "QUIT",
        "REDO",
        "SHOW_FORMAT",
        "GOTO_HELP",
        "SHOW_INSERT",
        "SHOW_MORE",
        "SHOW_SHARE",
        "SHOW_SHEET",
        "UNDO",
        "CHANGE_MARKER",
        "REMOVE_MARKER",
        "CHANGE_STICKER",
        "SHOW_STICKER",
        "SHOW_LABEL",
        "SHOW_LABEL_IN_CONTEXT_MENU",
        "SHOW_LINK",
        "SHOW_MARKER",
        "SHOW_NOTE",
        "SHOW_NOTE_IN_CONTEXT_MENU",
        "GOTO_CAMERA",
        "GOTO_FILE",
        "GOTO_GALLERY",
        "EDIT_TITLE",
        "SHOW_LINK_MENU",
        "SHOW_ATTACHMENT_MENU",
        "SHOW_PREVIEW",
        "REMOVE",
        "FOLD",
        "UNFOLD",
        "DUPLICATE",
        "COPY",
        "PASTE",
        "FOCUS_CENTER",
        "EDIT_LINK",
        "REMOVE_LINK",
        "GOTO_LINK",
        "EDIT_ATTACHMENT",
        "REMOVE_ATTACHMENT",
        "PREVIEW_ATTACHMENT",
        "OPEN_FENBEVO_ATTACHMENT",
        "SHOW_SEARCH",
        "SEARCH_IN_MODEL",
        "FOCUS_SELECTED_SEARCH_ITEM",
        "SHOW_TOPIC_LINK_MENU",
        "GOTO_TOPIC_LINK",
        "MODIFY_TOPIC_LINK",
        "DELETE_TOPIC_LINK",
        "RECORD_AUDIO",
        "INSERT_AUDIO_NOTES_ON_NEW_TOPIC",
        "PLAY_AUDIO",
        "SHOW_QUICK_STYLE",
        "TOGGLE_OUTLINER_EDITOR",
        "INSERT_TOPIC_BELOW",
        "INDENT",
        "OUTDENT",
        "UPDATE_TOPIC_TITLE",
        "OUTLINER_TOGGLE_FOLD"
    )

    /**
     * Covers saving, zooming, sharing and preview, sheet handling, text, line, font, colour and
     * shape styling, layout toggles, search, help and quitting. FOCUS_CENTER also sits in
     * FLOATING_ACTIONS and GOTO_HELP in NAVIGATION_ACTIONS.
     */
    private val EDITOR_ACTIONS = arrayOf(
        "FOCUS_CENTER",
        "PRESS_MOUSE_RIGHT",
        "SAVE",
        "ZOOM_IN",
        "ZOOM_OUT",
        "ZOOM_INIT",
        "PRESS_ESC",
        "TOGGLE_FOLD",
        "RESUME_WITH_RESULT",
        "SHARE_FENBEVO",
        "SHARE_PNG",
        "SHARE_PDF",
        "SHARE_MARKDOWN",
        "SHOW_SHARE_PDF_DIALOG",
        "SHOW_SHARE_PNG_DIALOG",
        "SHARE_IN_PREVIEW",
        "SAVE_IN_PREVIEW",
        "OPEN_IN_PREVIEW",
        "SHOW_SHEET_POPUP_MENU",
        "SWITCH_SHEET",
        "DUPLICATE_SHEET",
        "RESTORE_SHEET",
        "DELETE_SHEET",
        "SHOW_SHEET_RENAME_DIALOG",
        "RENAME_SHEET",
        "ADD_SHEET",
        "SHOW_SHEET_ADD_DIALOG",
        "PRESS_BACK",
        "CHANGE_TEXT_ALIGNMENT",
        "TOGGLE_TEXT_BOLD",
        "TOGGLE_TEXT_ITALIC",
        "TOGGLE_TEXT_UNDERLINE",
        "TOGGLE_TEXT_LINE_THROUGH",
        "CHANGE_BOUNDARY_WIDTH",
        "CHANGE_RELATIONSHIP_WIDTH",
        "CHANGE_BRANCH_WIDTH",
        "CHANGE_SUMMARY_WIDTH",
        "CHANGE_BORDER_WIDTH",
        "CHANGE_FONT_SIZE",
        "SHOW_MULTI_COLORS",
        "CHANGE_MULTI_COLORS",
        "TOGGLE_TAPERED",
        "TOGGLE_MULTI_COLORS",
        "TOGGLE_BALANCE",
        "TOGGLE_OVERLAP",
        "TOGGLE_FREE_POSITION",
        "TOGGLE_ALIGNMENT_BY_LEVEL_MODE",
        "TOGGLE_COMPACT_LAYOUT_MODE",
        "CHANGE_COLOR",
        "SHOW_COLOR",
        "CHANGE_TEXT_TRANSFORM",
        "SHOW_TEXT_TRANSFORM",
        "CHANGE_FONT_EFFECT",
        "SHOW_FONT_EFFECT",
        "CHANGE_FONT_FAMILY",
        "SHOW_FONT",
        "SHOW_SHAPE",
        "CHANGE_SHAPE",
        "QUIT",
        "SHOW_MORE",
        "GOTO_HELP",
        "SEARCH_IN_MODEL",
        "FOCUS_SELECTED_SEARCH_ITEM",
        "TOGGLE_OUTLINER_EDITOR"
    )

    /**
     * Holds the four NAVIGATE_ names, whose last words up, down, left and right are what
     * LowerCaseKeyAction forwards, plus multi-select, search, theme, format, cipher, share and
     * sheet entries.
     */
    private val NAVIGATION_ACTIONS = arrayOf(
        "TOGGLE_MULTI_SELECT",
        "SHOW_SEARCH",
        "NAVIGATE_DOWN",
        "NAVIGATE_LEFT",
        "NAVIGATE_RIGHT",
        "NAVIGATE_UP",
        "ADD_FLOATING_TOPIC",
        "SHOW_COLOR_THEME",
        "SHOW_SKELETON_THEME",
        "CHANGE_THEME",
        "SHOW_FORMAT",
        "GOTO_HELP",
        "SHOW_CIPHER",
        "SHOW_SHARE",
        "SHOW_SHEET"
    )

    /**
     * Topic-level commands: title and MathJax editing, undo and redo, remove, fold, clipboard,
     * adding topics, relationships, summaries and boundaries, labels, notes, topic links, audio
     * and quick style.
     */
    private val TOPIC_MENU_ACTIONS = arrayOf(
        "DELETE_SINGLE_TOPIC",
        "EDIT_MATH_JAX",
        "SHOW_MATH_JAX",
        "UNDO",
        "REDO",
        "EDIT_TITLE",
        "REMOVE",
        "FOLD",
        "UNFOLD",
        "DUPLICATE",
        "COPY",
        "PASTE",
        "SHOW_PREVIEW",
        "RESIZE_MATH_JAX",
        "SHOW_LINK_MENU",
        "SHOW_LABEL",
        "SHOW_LABEL_IN_CONTEXT_MENU",
        "SHOW_NOTE",
        "SHOW_NOTE_IN_CONTEXT_MENU",
        "ADD_RELATIONSHIP",
        "ADD_SUMMARY",
        "ADD_BOUNDARY",
        "ADD_SUB_TOPIC",
        "ADD_TOPIC_AFTER",
        "ADD_TOPIC_BEFORE",
        "SHOW_TOPIC_LINK_MENU",
        "MODIFY_TOPIC_LINK",
        "RECORD_AUDIO",
        "INSERT_AUDIO_NOTES_ON_NEW_TOPIC",
        "PLAY_AUDIO",
        "SHOW_QUICK_STYLE"
    )

    /**
     * INDENT and OUTDENT also appear in SINGLE_TOPIC_ACTIONS.
     */
    private val OUTLINER_ACTIONS = arrayOf(
        "INSERT_TOPIC_BELOW",
        "INDENT",
        "OUTDENT",
        "UPDATE_TOPIC_TITLE",
        "OUTLINER_TOGGLE_FOLD"
    )

    /**
     * GOTO_GALLERY and GOTO_CAMERA here are ActivityAction subclasses that launch another app for
     * a result; SHOW_MATH_JAX, SHOW_NOTE and SHOW_LABEL also sit in TOPIC_MENU_ACTIONS.
     */
    private val MEDIA_ACTIONS = arrayOf(
        "SHOW_MATH_JAX",
        "SHOW_NOTE",
        "GOTO_GALLERY",
        "GOTO_CAMERA",
        "SHOW_MARKER",
        "SHOW_STICKER",
        "SHOW_LINK",
        "SHOW_LABEL",
        "GOTO_FILE",
        "CHANGE_MARKER",
        "REMOVE_MARKER",
        "CHANGE_STICKER",
        "MODIFY_TOPIC_LINK",
        "GOTO_TOPIC_LINK"
    )

    /**
     * Both names also belong to other groups: ADD_FLOATING_TOPIC to NAVIGATION_ACTIONS,
     * FOCUS_CENTER to EDITOR_ACTIONS.
     */
    private val FLOATING_ACTIONS = arrayOf(
        "ADD_FLOATING_TOPIC",
        "FOCUS_CENTER"
    )

    /**
     * Overlaps TOPIC_MENU_ACTIONS but leaves out undo, redo, the ADD_ entries, audio recording and
     * the plain SHOW_LABEL, SHOW_NOTE and SHOW_MATH_JAX, and adds SHOW_ATTACHMENT_MENU.
     */
    private val EDIT_TOPIC_ACTIONS = arrayOf(
        "EDIT_MATH_JAX",
        "SHOW_QUICK_STYLE",
        "EDIT_TITLE",
        "SHOW_NOTE_IN_CONTEXT_MENU",
        "SHOW_LABEL_IN_CONTEXT_MENU",
        "SHOW_LINK_MENU",
        "SHOW_ATTACHMENT_MENU",
        "SHOW_TOPIC_LINK_MENU",
        "SHOW_PREVIEW",
        "PLAY_AUDIO",
        "REMOVE",
        "FOLD",
        "UNFOLD",
        "DUPLICATE",
        "COPY",
        "PASTE",
        "RESIZE_MATH_JAX",
        "DELETE_SINGLE_TOPIC"
    )

    /**
     * Kept apart from the topic-to-topic names in TOPIC_LINK_ACTIONS.
     */
    private val LINK_ACTIONS = arrayOf(
        "EDIT_LINK",
        "REMOVE_LINK",
        "GOTO_LINK"
    )

    /**
     * None of these four appears in any other group.
     */
    private val ATTACHMENT_ACTIONS = arrayOf(
        "EDIT_ATTACHMENT",
        "REMOVE_ATTACHMENT",
        "PREVIEW_ATTACHMENT",
        "OPEN_FENBEVO_ATTACHMENT"
    )

    /**
     * DELETE_TOPIC_LINK is in no other group; GOTO_TOPIC_LINK and MODIFY_TOPIC_LINK also sit in
     * MEDIA_ACTIONS.
     */
    private val TOPIC_LINK_ACTIONS = arrayOf(
        "GOTO_TOPIC_LINK",
        "MODIFY_TOPIC_LINK",
        "DELETE_TOPIC_LINK"
    )

    /**
     * Mixes outline moves with title, remove, duplicate and clipboard actions; fold and unfold are
     * not in it.
     */
    private val SINGLE_TOPIC_ACTIONS = arrayOf(
        "EDIT_TITLE",
        "REMOVE",
        "INDENT",
        "OUTDENT",
        "DUPLICATE",
        "COPY",
        "PASTE",
        "DELETE_SINGLE_TOPIC"
    )

    /**
     * Each getter returns its private array itself, not a copy, and Kotlin arrays are mutable, so
     * writing into a returned array changes that list for every later reader.
     */
    val allActions: Array<String>
        get() = ALL_ACTIONS


    val editorActions: Array<String>
        get() = EDITOR_ACTIONS


    val attachmentActions: Array<String>
        get() = ATTACHMENT_ACTIONS

    val editTopicActions: Array<String>
        get() = EDIT_TOPIC_ACTIONS


    val mediaActions: Array<String>
        get() = MEDIA_ACTIONS


    val linkActions: Array<String>
        get() = LINK_ACTIONS

    val outlinerActions: Array<String>
        get() = OUTLINER_ACTIONS

    val singleTopicActions: Array<String>
        get() = SINGLE_TOPIC_ACTIONS

    val floatingActions: Array<String>
        get() = FLOATING_ACTIONS


    val navigationActions: Array<String>
        get() = NAVIGATION_ACTIONS

    val topicMenuActions: Array<String>
        get() = TOPIC_MENU_ACTIONS

    val topicLinkActions: Array<String>
        get() = TOPIC_LINK_ACTIONS
}
