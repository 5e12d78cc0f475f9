package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;
import net.fenbevo.donut.R;

/**
 * View binding for res/layout/web_video.xml.
 */
public final class WebVideoBinding {
    private final LinearLayout rootView;

    public final Toolbar toolbar;
    public final TextView openInBrowser;
    public final WebView webView;

    private WebVideoBinding(LinearLayout rootView, Toolbar toolbar, TextView openInBrowser, WebView webView) {
        this.rootView = rootView;
        this.toolbar = toolbar;
        this.openInBrowser = openInBrowser;
        this.webView = webView;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Every bound view is required: a missing one fails with the name of its id.
     */
    public static WebVideoBinding bind(View rootView) {
        int id;
        id = R.id.toolbar;
        Toolbar toolbar = rootView.findViewById(id);
        if (toolbar == null) return missing(rootView, id);
        id = R.id.openInBrowser;
        TextView openInBrowser = rootView.findViewById(id);
        if (openInBrowser == null) return missing(rootView, id);
        id = R.id.webView;
        WebView webView = rootView.findViewById(id);
        if (webView == null) return missing(rootView, id);
        return new WebVideoBinding((LinearLayout) rootView, toolbar, openInBrowser, webView);
    }

    private static WebVideoBinding missing(View rootView, int id) {
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    public static WebVideoBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.web_video, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static WebVideoBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }
}
