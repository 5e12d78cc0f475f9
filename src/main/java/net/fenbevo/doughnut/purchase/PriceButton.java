package net.fenbevo.doughnut.purchase;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import d.e.b.j;
import d.l;

import net.fenbevo.doughnut.R;

import org.a.a.b_2;
import org.a.a.c.e_2;
import org.a.a.d.a_2;
import org.a.a.g;
import org.a.a.m;
import org.a.a.n;
import org.a.a.q;
import org.a.a.v;

@l(a = "\0D\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\b\n\u0002\b\u0004\n\u0002\u0010\u000b\n\u0002\b\n\n\u0002\u0018\u0002\n\u0002\u0010\u000e\n\u0002\b\u0007\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\u0018\u00002\u00020\u0001B!\b\u0016\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u0012\b\u0010\u0004\u001a\u0004\u0018\u00010\u0005\u0012\u0006\u0010\u0006\u001a\u00020\u0007\u00a2\u0006\u0002\u0010\bB\u0019\b\u0016\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u0012\b\u0010\u0004\u001a\u0004\u0018\u00010\u0005\u00a2\u0006\u0002\u0010\tB\u000f\b\u0016\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u00a2\u0006\u0002\u0010\nJ\u000e\u0010#\u001a\b\u0012\u0004\u0012\u00020\u00000$H\u0002R$\u0010\r\u001a\u00020\f2\u0006\u0010\u000b\u001a\u00020\f@FX\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\r\u0010\u000e\"\u0004\b\u000f\u0010\u0010R$\u0010\u0011\u001a\u00020\u00072\u0006\u0010\u000b\u001a\u00020\u0007@FX\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u0012\u0010\u0013\"\u0004\b\u0014\u0010\u0015R\u000e\u0010\u0016\u001a\u00020\u0017X\u0082.\u00a2\u0006\u0002\n\0R$\u0010\u0019\u001a\u00020\u00182\u0006\u0010\u000b\u001a\u00020\u0018@FX\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u001a\u0010\u001b\"\u0004\b\u001c\u0010\u001dR\u000e\u0010\u001e\u001a\u00020\u0017X\u0082.\u00a2\u0006\u0002\n\0R\u000e\u0010\u001f\u001a\u00020 X\u0082.\u00a2\u0006\u0002\n\0R\u000e\u0010!\u001a\u00020\"X\u0082.\u00a2\u0006\u0002\n\0\u00a8\u0006%", b = {
        "Lnet/fenbevo/doughnut/purchase/PriceButton;",
        "Landroid/widget/FrameLayout;",
        "context",
        "Landroid/content/Context;", "attrs",
        "Landroid/util/AttributeSet;", "defStyle", "", "(Landroid/content/Context;Landroid/util/AttributeSet;I)V",
        "(Landroid/content/Context;Landroid/util/AttributeSet;)V",
        "(Landroid/content/Context;)V", "value", "", "isStrong",
        "()Z", "setStrong", "(Z)V", "labelResource",
        "getLabelResource", "()I",
        "setLabelResource", "(I)V",
        "labelView",
        "Landroid/widget/TextView;",
        "", "price",
        "getPrice", "()Ljava/lang/String;",
        "setPrice", "(Ljava/lang/String;)V",
        "priceView",
        "progressBar",
        "Landroid/widget/ProgressBar;",
        "recommend",
        "Landroid/widget/ImageView;",
        "initLayout",
        "Lorg/jetbrains/anko/AnkoContext;", "FenbeVo_gpRelease"})
public final class PriceButton extends FrameLayout {
  private boolean isStrong;
  private int labelResource;
  private TextView labelView;
  private TextView priceView;
  private ProgressBar progressBar;
  private ImageView recommend;
  private String price = "";

  public PriceButton(Context context) {
    this(context, (AttributeSet) null);
  }

  public PriceButton(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public PriceButton(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    j.b(context, "context");
    initLayout();
  }

  // Builds a coordinator layout holding the label, the price, a loading spinner and the recommend badge.
  private final g<PriceButton> initLayout() {
    g<PriceButton> ankoContext = g.a.a(this);
    n.f(this, q.a(ankoContext.a(), 24));
    v.b(this, R.drawable.btn_purchase1);
    setClickable(true);
    setFocusable(true);
    ViewManager rootManager = (ViewManager) ankoContext;
    View root = (View) org.a.a.c.a_2.a_5.a().invoke(a_2.a.a(a_2.a.a(rootManager), 0));
    e_2 layout = (e_2) root;
    ViewManager layoutManager = (ViewManager) layout;
    TextView label = (TextView) b_2.a_5.i().invoke(a_2.a.a(a_2.a.a(layoutManager), 0));
    label.setGravity(16);
    label.setTextSize(15.0F);
    n.a(label, R.color.primary_text);
    a_2.a.a(layoutManager, (View) label);
    int labelWidth = m.b();
    int labelHeight = m.a();
    label.setLayoutParams((ViewGroup.LayoutParams) new CoordinatorLayout.e_2(labelWidth, labelHeight));
    labelView = label;
    TextView priceText = (TextView) b_2.a_5.i().invoke(a_2.a.a(a_2.a.a(layoutManager), 0));
    priceText.setGravity(16);
    priceText.setTextSize(13.0F);
    n.a(priceText, R.color.primary_text);
    a_2.a.a(layoutManager, (View) priceText);
    int priceWidth = m.b();
    int priceHeight = m.b();
    CoordinatorLayout.e_2 priceParams = new CoordinatorLayout.e_2(priceWidth, priceHeight);
    priceParams.c = 8388629;
    priceText.setLayoutParams((ViewGroup.LayoutParams) priceParams);
    priceView = priceText;
    ProgressBar bar = (ProgressBar) b_2.a_5.f().invoke(a_2.a.a(a_2.a.a(layoutManager), 0));
    a_2.a.a(layoutManager, (View) bar);
    int barWidth = q.a(layout.getContext(), 24);
    int barHeight = q.a(layout.getContext(), 24);
    CoordinatorLayout.e_2 barParams = new CoordinatorLayout.e_2(barWidth, barHeight);
    barParams.c = 8388629;
    bar.setLayoutParams((ViewGroup.LayoutParams) barParams);
    progressBar = bar;
    ImageView badge = (ImageView) b_2.a_5.e().invoke(a_2.a.a(a_2.a.a(layoutManager), 0));
    badge.setVisibility(8);
    badge.setImageResource(R.drawable.ic_subscription_recomment);
    a_2.a.a(layoutManager, (View) badge);
    int badgeWidth = m.b();
    int badgeHeight = m.b();
    CoordinatorLayout.e_2 badgeParams = new CoordinatorLayout.e_2(badgeWidth, badgeHeight);
    badgeParams.c = 8388613;
    badge.setLayoutParams((ViewGroup.LayoutParams) badgeParams);
    recommend = badge;
    a_2.a.a(rootManager, root);
    return ankoContext;
  }

  public final int getLabelResource() {
    return labelResource;
  }

  public final String getPrice() {
    return price;
  }

  public final boolean isStrong() {
    return isStrong;
  }

  public final void setLabelResource(int labelResource) {
    this.labelResource = labelResource;
    TextView label = labelView;
    if (label == null) {
      j.b("labelView");
    }
    v.d(label, labelResource);
  }

  public final void setPrice(String value) {
    j.b(value, "value");
    price = value;
    TextView priceText = priceView;
    if (priceText == null) {
      j.b("priceView");
    }
    priceText.setText((CharSequence) value);
    ProgressBar bar = progressBar;
    if (bar == null) {
      j.b("progressBar");
    }
    // The spinner is shown only while no price is known.
    int visibility;
    if (value.length() == 0) {
      visibility = 0;
    } else {
      visibility = 8;
    }
    bar.setVisibility(visibility);
  }

  public final void setStrong(boolean isStrong) {
    this.isStrong = isStrong;
    int resource;
    if (isStrong) {
      resource = R.drawable.btn_dark;
    } else {
      resource = R.drawable.btn_purchase1;
    }
    v.b(this, resource);
    TextView label = labelView;
    if (label == null) {
      j.b("labelView");
    }
    if (isStrong) {
      resource = R.color.white;
    } else {
      resource = R.color.primary_text;
    }
    n.a(label, resource);
    TextView priceText = priceView;
    if (priceText == null) {
      j.b("priceView");
    }
    if (isStrong) {
      resource = R.color.white;
    } else {
      resource = R.color.primary_text;
    }
    n.a(priceText, resource);
    ProgressBar bar = progressBar;
    if (bar == null) {
      j.b("progressBar");
    }
    if (isStrong) {
      resource = R.color.white;
    } else {
      resource = R.color.primary_text;
    }
    int color = android.support.v4.content.a_2.c(getContext(), resource);
    bar.setIndeterminateTintList(ColorStateList.valueOf(color));
    ImageView badge = recommend;
    if (badge == null) {
      j.b("recommend");
    }
    int visibility;
    if (isStrong) {
      visibility = 0;
    } else {
      visibility = 8;
    }
    badge.setVisibility(visibility);
  }
}
