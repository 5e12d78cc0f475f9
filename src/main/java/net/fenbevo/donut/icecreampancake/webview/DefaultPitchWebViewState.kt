/*
 * Holds an on/off flag in LiveData that a web view follows, and builds a new scope on every
 * acquireWebViewScope call. The view class is chosen by swallowClick and wrapped in a
 * DefaultWebViewScope bound to this state. The scope's dispose is hooked to the owner's lifecycle,
 * and then both callbacks run. pause and resume flip the flag, while observe, value and
 * activeState read it.
 */
package net.fenbevo.donut.icecreampancake.webview

import D2.b_2.d_2
import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.livedata.observeAsState
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import net.fenbevo.donut.common.utils.Loggable
import pitch.PitchWebView

open class DefaultPitchWebViewState(
    initState: Boolean,
    private val _name: String? = null,
    private val swallowClick: Boolean = true,
) : PitchWebViewState, Loggable {
    /**
     * Starts non-null at initState, so value() can be read right after construction.
     */
    private val state: MutableLiveData<Boolean> = MutableLiveData(initState)

    override suspend fun acquireWebViewScope(
        context: Context,
        lifecycleOwner: LifecycleOwner,
        fenbevoContentProviderFactory: () -> d_2,
        onWebViewCreated: (WebViewScope) -> Unit,
        onWebViewReady: (WebViewScope) -> Unit,
    ): WebViewScope {
        val webView = if (swallowClick) {
            SwallowClickWebView(context)
        } else {
            PitchWebView(context)
        }
        // The scope observes this state, so its own lifecycle follows pause and resume.
        val scope = DefaultWebViewScope(lifecycleOwner, this, fenbevoContentProviderFactory())
        // webView is lateinit on the scope and must be set before dispose runs, because dispose
        // calls webView.destroy().
        scope.webView = webView
        lifecycleOwner.lifecycle.a(object : DefaultLifecycleObserver {
            override fun M(owner: LifecycleOwner) {
                super.M(owner)
                logger.info("WebViewScope $scope destroyed")
                scope.dispose()
            }
        })
        onWebViewCreated(scope)
        // Both callbacks get the same scope immediately, one after the other; the slot subclass
        // can skip the created step on reuse.
        onWebViewReady(scope)
        return scope
    }

    override val name: String
        get() = _name ?: toString()

    override fun observe(owner: LifecycleOwner, observer: Observer<Boolean>) {
        state.observe(owner, observer)
    }

    override fun pause() {
        state.q(false)
        logger.info("WebView[$name] is paused")
    }

    override fun resume() {
        state.q(true)
        logger.info("WebView[$name] is resumed")
    }

    /**
     * The !! holds because state is created with a non-null value and this class only ever passes
     * booleans to it.
     */
    override fun value(): Boolean = state.value!!

    @Composable
    override fun activeState(): State<Boolean> {
        // value() supplies the initial composable value until LiveData delivers its first update.
        return state.observeAsState(value())
    }
}
