/*
 * Binds a layout holding a ViewPager and a TabLayout. bind finds the pager first and then the
 * tabs, building the binding only when both are present; otherwise it throws with the first
 * missing id's resource name. inflate creates the view tree and hands its root to bind.
 */
package app.ui.binding3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import app.editor.contract.LayoutIds;
import app.editor.contract.ViewIds;
import androidx.viewbinding.ViewBindings;

public final class TabPagerBinding  {
    public final TabLayout tabs;

    public final ViewPager pager;

    /**
     * The FrameLayout root is accepted but not stored, so the binding exposes no root view.
     */
    private TabPagerBinding(FrameLayout rootView, ViewPager pager, TabLayout tabs) {
        this.pager = pager;
        this.tabs = tabs;
    }

    public static TabPagerBinding bind(View rootView) {
        int id;
        id = ViewIds.pager;
        ViewPager pager = (ViewPager) ViewBindings.findChildViewById(rootView, id);
        if (pager != null) {
            id = ViewIds.tabs;
            TabLayout tabs = (TabLayout) ViewBindings.findChildViewById(rootView, id);
            if (tabs != null) {
                return new TabPagerBinding((FrameLayout) rootView, pager, tabs);
            }
        }
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    public static TabPagerBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // addView below runs only when attachToParent is true.
        View root = inflater.inflate(LayoutIds.tabPager, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return TabPagerBinding.bind(root);
    }

}
