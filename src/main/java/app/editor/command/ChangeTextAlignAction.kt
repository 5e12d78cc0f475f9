package app.editor.command

class ChangeTextAlignAction(
    alignment: String
) : BaseJsAction() {
    override val name = "CHANGE_TEXT_ALIGN"
    /**
     * Quoted unless the alignment string starts with '{'.
     */
    override val payload = alignment
}
