/*
 * Binds a layout with a RecyclerView, a toolbar and a WebView. bind looks them up in that order
 * and builds the binding only when all three exist; otherwise it throws with the resource name of
 * the first missing id. inflate creates the view tree and feeds its root to bind. The root is kept
 * and returned by both getRoot and getRootView.
 */
package app.ui.binding3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.MaterialToolbar;

import app.editor.contract.LayoutIds;
import app.editor.contract.ViewIds;
import androidx.viewbinding.ViewBindings;

public final class WebPageBinding  {
    private final LinearLayout rootView;

    public final RecyclerView list;

    public final MaterialToolbar toolbar;

    public final WebView webView;

    private WebPageBinding(LinearLayout rootView, RecyclerView list, MaterialToolbar toolbar, WebView webView) {
        this.rootView = rootView;
        this.list = list;
        this.toolbar = toolbar;
        this.webView = webView;
    }

    public static WebPageBinding bind(View rootView) {
        int id;
        id = ViewIds.webList;
        RecyclerView list = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
        if (list != null) {
            // Looked up under ViewIds.toolbar, the same id constant the bottom-editor binding
            // uses.
            id = ViewIds.toolbar;
            MaterialToolbar toolbar = (MaterialToolbar) ViewBindings.findChildViewById(rootView, id);
            if (toolbar != null) {
                id = ViewIds.webView;
                WebView webView = (WebView) ViewBindings.findChildViewById(rootView, id);
                if (webView != null) {
                    return new WebPageBinding((LinearLayout) rootView, list, toolbar, webView);
                }
            }
        }
        // For example, a layout without the WebView leaves id at ViewIds.webView here.
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    public static WebPageBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(LayoutIds.webPage, parent, false);

        if (attachToParent) {
            parent.addView(root);
        }

        return WebPageBinding.bind(root);
    }

    /**
     * Null parent and no attachment, so the root comes back unattached.
     */
    public static WebPageBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public LinearLayout getRootView() {
        return rootView;
    }

    public LinearLayout getRoot() {
        return rootView;
    }
}
