/*
 * Wraps a CoordinatorLayout-rooted search page: a title, a header frame, a SearchView, an
 * empty-state text, a NestedScrollView with a result RecyclerView, a footer frame, a content
 * LinearLayout and a toolbar. bind requires all nine children in a fixed order and stops at the
 * first one missing. The root is cast partway through and passed twice to the constructor. The
 * constructor stores each view and repeats seven of them under a second set of names. inflate
 * builds the tree from LayoutIds.searchPage and binds it.
 */
package app.ui.binding3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.MaterialToolbar;

import app.editor.contract.LayoutIds;
import app.editor.contract.ViewIds;
import androidx.viewbinding.ViewBindings;

public final class SearchPageBinding {
    public final TextView title;
    public final FrameLayout header;
    public final SearchView searchView;
    public final TextView emptyText;
    public final NestedScrollView scrollView;
    public final RecyclerView resultList;
    public final FrameLayout footer;
    public final LinearLayout content;
    public final MaterialToolbar toolbar;

    /** The same view as searchView, under the name the panels use. */
    public final SearchView editorSearchView;
    /** The same view as scrollView, under the name the panels use. */
    public final NestedScrollView nestedScrollView;
    /** The same view as resultList, under the name the panels use. */
    public final RecyclerView resultsRecyclerView;
    /** The same view as footer, under the name the panels use. */
    public final FrameLayout searchEmptyView;
    /** The same view as emptyText, under the name the panels use. */
    public final TextView emptyTip;
    /** The same view as header, under the name the panels use. */
    public final FrameLayout dragIndicator;
    /** The same view as title, under the name the panels use. */
    public final TextView cancelSearchBtn;

    /**
     * root and appbar receive the same CoordinatorLayout from bind.
     */
    private SearchPageBinding(CoordinatorLayout root,
            TextView title,
            FrameLayout header,
            SearchView searchView,
            TextView emptyText,
            NestedScrollView scrollView,
            RecyclerView resultList,
            FrameLayout footer,
            CoordinatorLayout appbar,
            LinearLayout content,
            MaterialToolbar toolbar) {

        this.title = title;
        this.header = header;
        this.searchView = searchView;
        this.emptyText = emptyText;
        this.scrollView = scrollView;
        this.resultList = resultList;
        this.footer = footer;
        this.content = content;
        this.toolbar = toolbar;
        // Each alias takes the same object as its counterpart, so the pairing is fixed here and
        // not by view IDs. For example, dragIndicator is whatever FrameLayout sits under
        // ViewIds.searchHeader, and cancelSearchBtn is the TextView under ViewIds.searchTitle.
        this.editorSearchView = searchView;
        this.nestedScrollView = scrollView;
        this.resultsRecyclerView = resultList;
        this.searchEmptyView = footer;
        this.emptyTip = emptyText;
        this.dragIndicator = header;
        this.cancelSearchBtn = title;
    }

    /**
     * Order: searchTitle, searchHeader, searchView, emptyText, nestedScrollView, resultList,
     * footer, then the root cast, then searchContent and searchToolbar. If a layout lacks both the
     * result list and the toolbar, the message names only resultList, since it is checked sixth
     * and the toolbar ninth.
     */
    public static SearchPageBinding bind(View root) {
        int titleId = ViewIds.searchTitle;
        TextView title = (TextView) ViewBindings.findChildViewById(root, titleId);
        if (title != null) {
            int headerId = ViewIds.searchHeader;
            FrameLayout header = (FrameLayout) ViewBindings.findChildViewById(root, headerId);
            if (header != null) {
                // The SearchView must be the AppCompat one, since the cast targets
                // androidx.appcompat.widget.SearchView.
                int searchViewId = ViewIds.searchView;
                SearchView searchView = (SearchView) ViewBindings.findChildViewById(root, searchViewId);
                if (searchView != null) {
                    int emptyTextId = ViewIds.emptyText;
                    TextView emptyText = (TextView) ViewBindings.findChildViewById(root, emptyTextId);
                    if (emptyText != null) {
                        int scrollViewId = ViewIds.nestedScrollView;
                        NestedScrollView scrollView = (NestedScrollView) ViewBindings.findChildViewById(root, scrollViewId);
                        if (scrollView != null) {
                            int resultListId = ViewIds.resultList;
                            RecyclerView resultList = (RecyclerView) ViewBindings.findChildViewById(root, resultListId);
                            if (resultList != null) {
                                int footerId = ViewIds.footer;
                                FrameLayout footer = (FrameLayout) ViewBindings.findChildViewById(root, footerId);
                                if (footer != null) {
                                    // The cast sits after the footer check and before the content
                                    // lookup. A root that is not a CoordinatorLayout but has the
                                    // first seven views throws ClassCastException here, before
                                    // content or toolbar is checked.
                                    CoordinatorLayout appbar = (CoordinatorLayout) root;
                                    int contentId = ViewIds.searchContent;
                                    LinearLayout content = (LinearLayout) ViewBindings.findChildViewById(root, contentId);
                                    if (content != null) {
                                        int toolbarId = ViewIds.searchToolbar;
                                        MaterialToolbar toolbar = (MaterialToolbar) ViewBindings.findChildViewById(root, toolbarId);
                                        if (toolbar != null) {
                                            return new SearchPageBinding(appbar, title, header,
                                                    searchView, emptyText, scrollView, resultList, footer,
                                                    appbar, content, toolbar);
                                        }
                                        throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(toolbarId));
                                    }
                                    throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(contentId));
                                }
                                throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(footerId));
                            }
                            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(resultListId));
                        }
                        throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(scrollViewId));
                    }
                    throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(emptyTextId));
                }
                throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(searchViewId));
            }
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(headerId));
        }
        throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(titleId));
    }

    /**
     * parent is given to the inflater for layout parameters even when not attaching. With
     * attachToParent true, parent must be non-null for addView.
     */
    public static SearchPageBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(LayoutIds.searchPage, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

}
