/*
 * Binds a search screen layout. inflate creates the view tree, and bind looks up six children by
 * id in nested order: title, header, top margin, search view, toolbar and list. It builds the
 * binding only when all six are present and otherwise throws with the resource name of the first
 * missing id.
 */
package app.ui.binding3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.MaterialToolbar;

import app.editor.contract.LayoutIds;
import app.editor.contract.ViewIds;
import androidx.viewbinding.ViewBindings;

public final class SearchToolbarBinding  {
    public final MaterialToolbar toolbar;

    public final SearchView searchView;

    public final TextView title;

    public final RecyclerView list;

    /**
     * rootView, header and topMargin are received but not assigned. They must exist for bind to
     * succeed, yet the binding keeps only title, searchView, toolbar and list.
     */
    private SearchToolbarBinding(LinearLayout rootView, TextView title, LinearLayout header, FrameLayout topMargin, SearchView searchView, MaterialToolbar toolbar, RecyclerView list) {
        this.title = title;
        this.searchView = searchView;
        this.toolbar = toolbar;
        this.list = list;
    }

    public static SearchToolbarBinding bind(View rootView) {
        int id;
        id = ViewIds.searchTitle;
        TextView title = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (title != null) {
            id = ViewIds.searchHeader;
            // Cast as LinearLayout, so a view of another type under this id fails here with
            // ClassCastException rather than at the null check.
            LinearLayout header = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (header != null) {
                id = ViewIds.searchTopMargin;
                FrameLayout topMargin = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
                if (topMargin != null) {
                    id = ViewIds.searchView;
                    SearchView searchView = (SearchView) ViewBindings.findChildViewById(rootView, id);
                    if (searchView != null) {
                        id = ViewIds.searchToolbar;
                        MaterialToolbar toolbar = (MaterialToolbar) ViewBindings.findChildViewById(rootView, id);
                        if (toolbar != null) {
                            id = ViewIds.searchList;
                            RecyclerView list = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
                            if (list != null) {
                                return new SearchToolbarBinding((LinearLayout) rootView, title, header, topMargin, searchView, toolbar, list);
                            }
                        }
                    }
                }
            }
        }
        // For example, if the search view is absent, id is ViewIds.searchView when control reaches
        // this line.
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    public static SearchToolbarBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Attachment to parent is done explicitly below, only when attachToParent is true.
        View root = inflater.inflate(LayoutIds.searchToolbar, parent, false);

        if (attachToParent) {
            parent.addView(root);
        }

        return SearchToolbarBinding.bind(root);
    }
}
