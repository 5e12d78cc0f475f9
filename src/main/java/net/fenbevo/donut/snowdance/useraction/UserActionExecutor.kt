/*
 * Turns an ActionEnum from the editor into work. A known action becomes a UserAction that uses the
 * scope's view models, the WebBridge or the activity. Any other action is passed to the page by
 * name, with its first argument quoted. Objects are looked up in the scope each time an action
 * runs, never held.
 */
package net.fenbevo.donut.snowdance.useraction

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import app.common.Loggable
import net.fenbevo.donut.common.ActionEnum
import net.fenbevo.donut.snowdance.ui.PlayWebVideoActivity
import net.fenbevo.donut.snowdance.ui.SnowdanceActivity
import net.fenbevo.donut.snowdance.uistatus.ShowingHyperlink
import net.fenbevo.donut.snowdance.uistatus.ShowingNotes
import net.fenbevo.donut.snowdance.uistatus.ShowingSearch
import net.fenbevo.donut.snowdance.uistatus.ShowingTopicLink
import net.fenbevo.donut.snowdance.viewmodel.DocumentViewModel
import net.fenbevo.bagel.ui.editor.viewmodel.InsertHyperlinkViewModel
import net.fenbevo.bagel.ui.editor.viewmodel.NotesViewModel
import net.fenbevo.bagel.ui.editor.viewmodel.SearchViewModel
import net.fenbevo.donut.snowdance.viewmodel.TopicLinkViewModel
import net.fenbevo.donut.snowdance.viewmodel.EditorViewModel
import net.fenbevo.donut.snowdance.viewmodel.OutlineViewModel
import net.fenbevo.donut.snowdance.viewmodel.PasteViewModel
import net.fenbevo.donut.snowdance.viewmodel.PremiumStatusViewModel
import net.fenbevo.donut.snowdance.viewmodel.WebBridge
import net.fenbevo.donut.snowdance.webview.fromsnowdance.FromSnowdance
import net.fenbevo.donut.snowdance.webview.fromsnowdance.UpdateHyperlinkState
import org.koin.core.scope.Scope
import util.quote

/**
 * Runs the editor's user actions (those the page, the menus and the result launchers start) with
 * the view models of the editor's scope. An action that needs nothing native goes to the page.
 */
class UserActionExecutor(private val scope: Scope) : Loggable {
    /**
     * args come from the caller; each action reads only the entries it needs, usually the first.
     */
    fun exec(action: ActionEnum, activity: SnowdanceActivity, vararg args: Any?) {
        logger.info("exec $action")
        // exec returns Unit, so the page fallback runs only when create gives null. For example,
        // IconAction.Undo without arguments becomes callJs("Undo", "null"), and one argument "x"
        // becomes its quoted form.
        create(action, activity, args)?.exec() ?: web.callJs(action.name, args.firstOrNull()?.toString()?.quote() ?: "null")
    }

    /**
     * Looked up on each use; the scope returns the same instance each time.
     */
    private val web get() = scope.get<WebBridge>()
    private val editor get() = scope.get<EditorViewModel>()

    /**
     * with(scope) lets get() resolve each constructor's argument from the editor's scope.
     */
    private fun create(action: ActionEnum, activity: SnowdanceActivity, args: Array<out Any?>): UserAction? = with(scope) {
        when (action) {
            InsertAction.ShowIllustration -> ShowIllustration(get())
            InsertAction.ShowMarker -> ShowMarker(get())
            InsertAction.ShowSticker -> ShowSticker(get())
            // These states each take their view model and the bridge, so the panel can talk to the
            // page.
            InsertAction.ShowNotes -> UserAction { editor.switchTo(ShowingNotes(get<NotesViewModel>(), web)) }
            TitleAction.GotoHyperlink -> UserAction { editor.switchTo(ShowingHyperlink(get<InsertHyperlinkViewModel>(), web)) }
            TitleAction.GotoTopicLink -> UserAction { editor.switchTo(ShowingTopicLink(get<TopicLinkViewModel>(), web)) }
            TitleIconAction.ShowSearch -> UserAction { editor.switchTo(ShowingSearch(get<SearchViewModel>(), web, editor)) }
            IconAction.ShowOutline -> UserAction { get<OutlineViewModel>().open() }
            // Native multi-select mode is requested before the page is told.
            TitleAction.EnableMultiSelect -> UserAction {
                editor.requestMultiSelectionMode(true)
                web.call(action.name)
            }
            // The first argument is written as it is, e.g. true gives "{value: true}" and no
            // argument gives "{value: null}".
            NoResAction.TogglePreparingMultiSelect -> UserAction { web.callJs(action.name, "{value: ${args.firstOrNull()}}") }
            // args.first() throws when there are no arguments.
            NoResAction.ChangeLabel -> UserAction { web.callJs(action.name, FromSnowdance.snowdanceGson.toJson(args.first())) }
            // Without an argument the purchase source is "Editor".
            NoResAction.GotoPurchase -> StartPurchase(activity, args.firstOrNull()?.toString() ?: "Editor")
            NoResAction.GotoPlayWebVideo -> UserAction {
                // The first argument must be a Hyperlink; anything else makes the cast throw.
                val link = args.first() as UpdateHyperlinkState.Hyperlink
                PlayWebVideoActivity.start(activity, link.href, link.videoEmbedUrl)
            }
            // The premium status, then the editor, then the page switch to collaborating, in that
            // order.
            NoResAction.InitCollaboration -> UserAction {
                get<PremiumStatusViewModel>().startCollaborating()
                editor.startCollaborating()
                web.callJs(action.name, args.first().toString())
            }
            NoResAction.SyncClipboardFromSystem -> UserAction {
                val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                // A null payload means nothing on the system clipboard can be pasted; the page
                // learns only that, e.g. "{hasExternal: false}".
                val payload = get<PasteViewModel>().makePastePayload(clipboard.primaryClip)
                web.callJs("SyncClipboard", "{hasExternal: ${payload != null}}")
            }
            NoResAction.ShowShareActivity -> UserAction {
                val uri = get<DocumentViewModel>().sharedUri
                val send = Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, uri)
                    .setType(activity.contentResolver.getType(uri) ?: "*/*")
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                // A null title leaves the chooser with the platform's own title.
                activity.startActivity(Intent.createChooser(send, null))
            }
            else -> null
        }
    }
}
