/*
 * Shares one web view scope among callers through a three-state slot held in a MutableStateFlow.
 * acquireWebViewScope suspends while the slot is BUSY. On EMPTY it builds a scope and calls
 * onWebViewCreated; on IDLE it reuses the stored scope. Either way the slot is marked BUSY before
 * onWebViewReady. Detaching the view from its window resets the scope and returns the slot to
 * IDLE, while the SlotScopeObserver's M callback disposes the scope and sets EMPTY, so the next
 * call builds a new one.
 */
package net.fenbevo.donut.icecreampancake.webview

import D2.b_2.d_2
import android.content.Context
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first

class SlotReusePitchWebViewState(
    initState: Boolean,
    _name: String? = null
) : DefaultPitchWebViewState(initState, _name) {

    class DetachedSlotWebView(
        context: Context,
        private val scope: DefaultWebViewScope,
        private val state: SlotReusePitchWebViewState
    ) :
        SwallowClickWebView(context) {
        override fun onDetachedFromWindow() {
            super.onDetachedFromWindow()
            // reset(false) blanks the page unless the scope is destroyed, which leaves the view
            // ready for the next caller.
            scope.reset(false)
            // Only a BUSY slot goes back to IDLE; an EMPTY slot stays EMPTY.
            state.slotState.compareAndSet(SlotStatus.BUSY, SlotStatus.IDLE)
        }
    }

    class SlotScopeObserver(
        private val state: SlotReusePitchWebViewState,
        private val scope: DefaultWebViewScope,
    ) : DefaultLifecycleObserver {
        override fun M(owner: LifecycleOwner) {
            super.M(owner)
            state.logger.info("WebViewScope $scope destroyed")
            scope.dispose()
            // tryEmit on a MutableStateFlow always returns true, so this check does not throw.
            check(state.slotState.tryEmit(SlotStatus.EMPTY))
        }
    }

    enum class SlotStatus {
        EMPTY, BUSY, IDLE
    }

    val slotState: MutableStateFlow<SlotStatus> = MutableStateFlow(SlotStatus.EMPTY)
    /**
     * Assigned only in the EMPTY branch; the IDLE branch relies on an earlier call having set it.
     */
    private lateinit var slot: WebViewScope

    override suspend fun acquireWebViewScope(
        context: Context,
        lifecycleOwner: LifecycleOwner,
        fenbevoContentProviderFactory: () -> d_2,
        onWebViewCreated: (WebViewScope) -> Unit,
        onWebViewReady: (WebViewScope) -> Unit,
    ): WebViewScope {
        // Only waits until the slot is EMPTY or IDLE; the slot is actually claimed by the
        // compareAndSet calls below.
        slotState.first {
            it != SlotStatus.BUSY
        }
        when {
            slotState.compareAndSet(SlotStatus.EMPTY, SlotStatus.BUSY) -> {
                logger.info("create new web view for slot")
                val scope = DefaultWebViewScope(lifecycleOwner, this, fenbevoContentProviderFactory())
                // The view keeps both the scope and this state, so detaching it can reset the
                // scope and free the slot.
                scope.webView = DetachedSlotWebView(context, scope, this)
                // Only the lifecycle of the owner that created the scope gets this observer;
                // owners that later reuse the slot do not.
                lifecycleOwner.lifecycle.a(SlotScopeObserver(this, scope))
                onWebViewCreated(scope)
                slot = scope
            }

            slotState.compareAndSet(SlotStatus.IDLE, SlotStatus.BUSY) -> {
                // Reuse the idle slot.
            }

            else -> {
                error("unreachable state BUSY")
            }

        }
        onWebViewReady(slot)
        return slot
    }
}
