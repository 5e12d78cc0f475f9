/*
 * A base for completion handler nodes that always count as an active incomplete state with no node
 * list of their own.
 */
package app.continuation

internal abstract class JobNode : CompletionHandlerBase(), DisposableHandle, Incomplete {
    /**
     * Removes this node from [job].
     */
    override fun dispose() {
        job.removeNode(this)
    }

    override val isActive: Boolean
        get() = true
    /**
     * Must be assigned before dispose or toString is called, because both read it.
     */
    lateinit var job: JobSupport
    override val list: NodeList? get() = null

    override fun toString(): String = "${DebugStrings.getClassSimpleName(this)}@${DebugStrings.hexAddress(this)}[job@${DebugStrings.hexAddress(job)}]"
}
