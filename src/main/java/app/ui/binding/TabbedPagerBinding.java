/*
 * Binds a FrameLayout-rooted screen with eighteen required children: a text input and its layout,
 * an image, four LinearLayout panels, two CardViews, six TextViews, an inner FrameLayout, a
 * TabLayout and a ViewPager. Either inflate overload ends in bind, which looks up every child in a
 * fixed order and throws on the first missing one, so a returned instance never holds a null view.
 * Each child is a public final field, and most also have a getter under a second name; only the
 * getters' return statements show which field each one reaches.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import app.service.Ids;
import app.service.Layouts;
import androidx.viewbinding.ViewBindings;

public final class TabbedPagerBinding {
    private final FrameLayout root;
    public final TextInputEditText editText;
    public final TextInputLayout inputLayout;
    public final ImageView imageView;
    public final LinearLayout panel1;
    public final LinearLayout panel2;
    public final LinearLayout panel3;
    public final CardView card1;
    public final TextView label1;
    public final TextView label2;
    public final FrameLayout frame1;
    public final CardView card2;
    public final TextView label3;
    public final TextView label4;
    public final TabLayout tabLayout;
    public final ViewPager viewPager;
    public final TextView label5;
    public final TextView label6;
    /**
     * Filled from Ids.container, not from an id named after the field; the lookup casts it to
     * LinearLayout.
     */
    public final LinearLayout panel4;

    private TabbedPagerBinding(FrameLayout root, TextInputEditText editText, TextInputLayout inputLayout,
            ImageView imageView, LinearLayout panel1, LinearLayout panel2, LinearLayout panel3, CardView card1,
            TextView label1, TextView label2, FrameLayout frame1, CardView card2, TextView label3, TextView label4,
            TabLayout tabLayout, ViewPager viewPager, TextView label5, TextView label6, LinearLayout panel4) {
        // Stores each argument as given; bind is the only caller and passes only non-null views.
        this.root = root;
        this.editText = editText;
        this.inputLayout = inputLayout;
        this.imageView = imageView;
        this.panel1 = panel1;
        this.panel2 = panel2;
        this.panel3 = panel3;
        this.card1 = card1;
        this.label1 = label1;
        this.label2 = label2;
        this.frame1 = frame1;
        this.card2 = card2;
        this.label3 = label3;
        this.label4 = label4;
        this.tabLayout = tabLayout;
        this.viewPager = viewPager;
        this.label5 = label5;
        this.label6 = label6;
        this.panel4 = panel4;
    }

    @NonNull
    public static TabbedPagerBinding bind(@NonNull View view) {
        // id is reassigned before each of the eighteen lookups; for instance, if the first ten are
        // found and card2 is not, the throw runs with id equal to Ids.card2 and the message names
        // that resource.
        int id = Ids.editText;
        TextInputEditText editText = (TextInputEditText) ViewBindings.findChildViewById(view, id);
        if (editText != null) {
            id = Ids.inputLayout;
            TextInputLayout inputLayout = (TextInputLayout) ViewBindings.findChildViewById(view, id);
            if (inputLayout != null) {
                id = Ids.imageView;
                ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, id);
                if (imageView != null) {
                    id = Ids.panel1;
                    LinearLayout panel1 = (LinearLayout) ViewBindings.findChildViewById(view, id);
                    if (panel1 != null) {
                        id = Ids.panel2;
                        LinearLayout panel2 = (LinearLayout) ViewBindings.findChildViewById(view, id);
                        if (panel2 != null) {
                            id = Ids.panel3;
                            LinearLayout panel3 = (LinearLayout) ViewBindings.findChildViewById(view, id);
                            if (panel3 != null) {
                                id = Ids.card1;
                                CardView card1 = (CardView) ViewBindings.findChildViewById(view, id);
                                if (card1 != null) {
                                    id = Ids.label1;
                                    TextView label1 = (TextView) ViewBindings.findChildViewById(view, id);
                                    if (label1 != null) {
                                        id = Ids.label2;
                                        TextView label2 = (TextView) ViewBindings.findChildViewById(view, id);
                                        if (label2 != null) {
                                            id = Ids.frame1;
                                            FrameLayout frame1 = (FrameLayout) ViewBindings.findChildViewById(view, id);
                                            if (frame1 != null) {
                                                id = Ids.card2;
                                                CardView card2 = (CardView) ViewBindings.findChildViewById(view, id);
                                                if (card2 != null) {
                                                    id = Ids.label3;
                                                    TextView label3 = (TextView) ViewBindings.findChildViewById(view, id);
                                                    if (label3 != null) {
                                                        id = Ids.label4;
                                                        TextView label4 = (TextView) ViewBindings.findChildViewById(view, id);
                                                        if (label4 != null) {
                                                            id = Ids.tabLayout;
                                                            TabLayout tabLayout = (TabLayout) ViewBindings.findChildViewById(view, id);
                                                            if (tabLayout != null) {
                                                                id = Ids.viewPager;
                                                                // The TabLayout and ViewPager are only found and
                                                                // stored here; nothing in this class connects them.
                                                                ViewPager viewPager = (ViewPager) ViewBindings.findChildViewById(view, id);
                                                                if (viewPager != null) {
                                                                    id = Ids.label5;
                                                                    TextView label5 = (TextView) ViewBindings.findChildViewById(view, id);
                                                                    if (label5 != null) {
                                                                        id = Ids.label6;
                                                                        TextView label6 = (TextView) ViewBindings.findChildViewById(view, id);
                                                                        if (label6 != null) {
                                                                            id = Ids.container;
                                                                            // Each find also casts, so a view with this id that
                                                                            // is not a LinearLayout throws ClassCastException
                                                                            // rather than the missing-view error.
                                                                            LinearLayout panel4 = (LinearLayout) ViewBindings.findChildViewById(view, id);
                                                                            if (panel4 != null) {
                                                                                // The root is cast inline in the call, so a root
                                                                                // that is not a FrameLayout fails with
                                                                                // ClassCastException only after all children are
                                                                                // found.
                                                                                return new TabbedPagerBinding((FrameLayout) view, editText, inputLayout, imageView, panel1, panel2, panel3, card1, label1, label2, frame1, card2, label3, label4, tabLayout, viewPager, label5, label6, panel4);
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null, with id still naming that lookup.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    @NonNull
    public static TabbedPagerBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and no attaching, so the root gets no layout parameters from a
        // parent.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static TabbedPagerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater is never told to attach, so it returns the new FrameLayout for bind;
        // addView attaches it afterwards and needs a non-null parent when attachToParent is true.
        View view = inflater.inflate(Layouts.tabbedPager, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public FrameLayout getRoot() {
        // The root is private; this getter is the only way to reach it.
        return root;
    }

    // The names the screens use for these views.
    @NonNull
    public TextInputEditText getCouponInput() {
        // Returns editText, the field found under Ids.editText.
        return editText;
    }

    @NonNull
    public TextInputLayout getCouponLayout() {
        // Returns inputLayout, found under Ids.inputLayout.
        return inputLayout;
    }

    @NonNull
    public LinearLayout getMobileFeatures() {
        // Returns panel1, found under Ids.panel1.
        return panel1;
    }

    @NonNull
    public LinearLayout getDesktopFeatures() {
        // Returns panel2, found under Ids.panel2.
        return panel2;
    }

    @NonNull
    public LinearLayout getThirdPanel() {
        // Returns panel3, found under Ids.panel3.
        return panel3;
    }

    @NonNull
    public CardView getFirstCard() {
        // Returns card1, found under Ids.card1.
        return card1;
    }

    @NonNull
    public TextView getSignIn() {
        // Returns label1, found under Ids.label1.
        return label1;
    }

    @NonNull
    public TextView getSecondLabel() {
        // Returns label2, found under Ids.label2.
        return label2;
    }

    @NonNull
    public FrameLayout getWrap() {
        // Returns frame1, the inner FrameLayout found under Ids.frame1.
        return frame1;
    }

    @NonNull
    public CardView getPaymentCell() {
        // Returns card2, found under Ids.card2.
        return card2;
    }

    @NonNull
    public TextView getOrderLabel() {
        // Returns label3, found under Ids.label3.
        return label3;
    }

    @NonNull
    public TextView getThirdLabel() {
        // Returns label4, found under Ids.label4.
        return label4;
    }

    @NonNull
    public TextView getTermLink() {
        // Returns label5, found under Ids.label5.
        return label5;
    }

    @NonNull
    public TextView getPrivacyLink() {
        // Returns label6, found under Ids.label6.
        return label6;
    }

    @NonNull
    public LinearLayout getOrderingModal() {
        // Returns panel4, the LinearLayout found under Ids.container.
        return panel4;
    }
}
