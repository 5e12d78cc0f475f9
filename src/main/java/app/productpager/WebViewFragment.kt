/*
 * Shows one web page full-screen, from the url that newInstance stores in the arguments, with a
 * centered progress spinner over the WebView until the page's first content becomes visible.
 * onCreateView builds a FrameLayout that holds the WebView and then the spinner overlay, and the
 * WebViewClient removes the overlay in onPageCommitVisible. The WebView is paused and resumed with
 * the fragment, and it is detached and destroyed when the view goes away.
 */
package app.productpager

import android.annotation.SuppressLint
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import app.common.exts.dpToPxInt
import user.Colors

class WebViewFragment : Fragment() {
    private var webView : WebView? = null
    private var container : ViewGroup? = null
    private var contentView: View? = null
    private var webViewConfigurer : ((WebView) -> Unit)? = null

    companion object {
        fun newInstance(url: String) : WebViewFragment {
            val fragment = WebViewFragment()
            val args = Bundle()
            // Arguments are saved with the fragment's state, so a recreated fragment still finds
            // the url.
            args.putString("url", url)
            fragment.arguments = args
            return fragment
        }
    }

    private fun destroyWebView() {
        // Nulling the field after destroy makes the later call from onDestroy, after
        // onDestroyView, do nothing.
        webView?.let {
            it.destroy()
            webView = null
        }
    }

    override fun onPause() {
        super.onPause()
        webView?.onPause()
    }

    override fun onResume() {
        webView?.onResume()
        super.onResume()
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        retainInstance = true
        // A WebView is built only while the field is null. onDestroyView always nulls it, so each
        // new view gets a fresh WebView that loads the url again.
        if (webView == null) {
            webView = WebView(context!!).apply {
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                settings.javaScriptEnabled = true
                webViewClient = object :WebViewClient() {
                    override fun onPageCommitVisible(view: WebView?, url: String?) {
                        super.onPageCommitVisible(view, url)
                        // Fires on every page commit. After the first removal the overlay is no
                        // longer a child, so removeView leaves the layout unchanged.
                        this@WebViewFragment.container?.let { it.removeView(contentView) }
                    }
                }
                webViewConfigurer?.let{it(this)}
                arguments?.let {
                    // With no url argument, nothing loads and the spinner stays.
                    it.getString("url")?.let{url ->
                        loadUrl(url)
                    }
                }
            }
        }
        this.container = FrameLayout(context!!).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            addView(webView)
        }
        contentView = LinearLayout(this.container!!.context).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            addView(LinearLayout(context).apply {
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                gravity = Gravity.CENTER
                addView(ProgressBar(context).apply {
                    layoutParams = ViewGroup.LayoutParams(dpToPxInt(50), dpToPxInt(50))
                    setBackgroundResource(0)
                    indeterminateTintList = ColorStateList.valueOf(ContextCompat.getColor(context, Colors.progressColor))
                })
            })
        }
        // Added after the WebView, so the FrameLayout draws the overlay on top of it.
        this.container!!.addView(contentView)
        return this.container!!
    }

    override fun onDestroy() {
        destroyWebView()
        super.onDestroy()
    }

    override fun onDestroyView() {
        // Detached from its parent before destroy(), which is meant for a WebView that is no
        // longer in a view hierarchy.
        container?.removeView(webView)
        destroyWebView()
        super.onDestroyView()
    }
}
