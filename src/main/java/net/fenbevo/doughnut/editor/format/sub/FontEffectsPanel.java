/*
 * Shows the weight and style variants of one font family as a scrolling list and applies the one
 * the user taps to the selected node's text. initContainer builds the list into the panel's
 * container and stores it in recyclerView, which open later uses. open stores the node's text, the
 * font and its effects, marks the effect already in use, refreshes the list and scrolls to it.
 * Tapping an unchecked row writes the family, style and weight onto that shared text, redraws
 * every row and informs the panel callback.
 */
package net.fenbevo.doughnut.editor.format.sub;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.bb;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;

import java.util.HashMap;

import kotlin.a.g;
import kotlin.e.b.k;

import net.fenbevo.doughnut.R;
import net.fenbevo.doughnut.editor.format.cell.FontEffectCell;
import net.fenbevo.doughnut.editor.format.data.Font;
import net.fenbevo.doughnut.editor.format.data.FontEffect;
import net.fenbevo.doughnut.editor.format.data.FormatInfo;
import net.fenbevo.doughnut.editor.format.data.Node;
import net.fenbevo.doughnut.editor.format.data.Text;
import net.fenbevo.doughnut.editor.format.enums.TextWeight;

import org.jetbrains.anko.internals.AnkoInternals;
import org.jetbrains.anko.recyclerview.v7.$$Anko$Factories$RecyclerviewV7ViewGroup;
import org.jetbrains.anko.recyclerview.v7._RecyclerView;

public final class FontEffectsPanel extends FormatAbstractSubPanel {
    /**
     * -1 means no row is checked; it is set by updateIndex or by a tap.
     */
    int currentIndex;
    bb recyclerView;
    private HashMap _$_findViewCache;
    /**
     * Starts empty so the adapter reports zero rows until open supplies the font's effects.
     */
    private FontEffect[] effects;
    private Font font;
    Text text;

    public FontEffectsPanel(Context context) {
        this(context, null);
    }

    public FontEffectsPanel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FontEffectsPanel(Context ctx, AttributeSet attrs, int defStyleAttr) {
        super(ctx, attrs, defStyleAttr);
        currentIndex = -1;
        effects = new FontEffect[0];
    }


    /**
     * With currentIndex at -1 the list goes to the top, otherwise it goes to the checked row, for
     * example 3 scrolls to position 3.
     */
    private final void scrollToCurrent() {
        int i;
        bb recyclerView = this.recyclerView;
        if (recyclerView == null) {
            k.b("recyclerView");
        }
        if (this.currentIndex == -1) {
            i = 0;
        } else {
            i = this.currentIndex;
        }
        recyclerView.scrollToPosition(i);
    }

    /**
     * The adapter reads effects on every call rather than keeping its own copy, so replacing the
     * array only shows after the adapter is notified, as open and the click handler do.
     */
    private final void setAdapter(final bb recycler) {
        recycler.setAdapter(new bb.a_2<Holder>() {
            @Override
            public int getItemCount() {
                return FontEffectsPanel.this.effects.length;
            }

            @Override
            public void onBindViewHolder(Holder holder, int position) {
                holder.bind(position);
            }

            @Override
            public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
                Context context = recycler.getContext();
                FontEffectCell cell = new FontEffectCell(context);
                return new Holder(cell);
            }
        });
    }

    // An effect is only selected when the text already uses this font family.
    private final void updateIndex() {
        this.currentIndex = -1;
        Text text = this.text;
        if (text == null) {
            k.b("text");
        }
        String fontName = text.getFont();
        Font font = this.font;
        if (font == null) {
            k.b("font");
        }
        // When the text uses another family, currentIndex stays at -1 and no row is checked.
        if (k.a((Object) fontName, (Object) font.getFamily())) {
            Text weightText = this.text;
            if (weightText == null) {
                k.b("text");
            }
            TextWeight weight = weightText.getWeight();
            Text styleText = this.text;
            if (styleText == null) {
                k.b("text");
            }
            // The effect being looked up is built from the text's current weight and style.
            this.currentIndex = g.b(this.effects, new FontEffect(weight, styleText.getStyle()));
        }
    }

    @Override
    public void _$_clearFindViewByIdCache() {
        if (this._$_findViewCache != null) {
            this._$_findViewCache.clear();
        }
    }

    /**
     * Keeps each findViewById result by id; a null result is also stored but reads as a miss, so
     * the next call looks it up again.
     */
    @Override
    public View _$_findCachedViewById(int i) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        View view = (View) this._$_findViewCache.get(Integer.valueOf(i));
        if (view == null) {
            View findViewById = findViewById(i);
            this._$_findViewCache.put(Integer.valueOf(i), findViewById);
            return findViewById;
        }
        return view;
    }

    /**
     * Creates the list with the ScrollbarRecyclerView theme, gives it a linear layout manager and
     * this panel's adapter, adds it to the container and only then stores it in recyclerView.
     */
    @Override
    public void initContainer() {
        ViewManager container = (ViewManager) getContainer();
        int theme = R.style.ScrollbarRecyclerView;
        View createView = (View) $$Anko$Factories$RecyclerviewV7ViewGroup.INSTANCE.getRECYCLER_VIEW().invoke(AnkoInternals.INSTANCE.wrapContextIfNeeded(AnkoInternals.INSTANCE.getContext(container), theme));
        _RecyclerView recycler = (_RecyclerView) createView;
        recycler.setLayoutManager(new LinearLayoutManager(recycler.getContext()));
        bb.i layoutManager = recycler.getLayoutManager();
        k.a(layoutManager, "layoutManager");
        layoutManager.c(false);
        setAdapter((bb) recycler);
        AnkoInternals.INSTANCE.addView(container, createView);
        this.recyclerView = (bb) createView;
    }

    /**
     * The node and its text must be present; text, font and effects are assigned before
     * updateIndex because it reads all three.
     */
    public final void open(FormatInfo formatInfo, Font font) {
        k.b(formatInfo, "formatInfo");
        k.b(font, "font");
        update(formatInfo);
        getTitleView().setLabel(font.getFamily());
        Node node = formatInfo.getNode();
        if (node == null) {
            k.a();
        }
        Text text = node.getText();
        if (text == null) {
            k.a();
        }
        this.text = text;
        this.font = font;
        this.effects = font.getEffects();
        updateIndex();
        bb recyclerView = this.recyclerView;
        if (recyclerView == null) {
            k.b("recyclerView");
        }
        // Needed because effects was just replaced, so the row count and contents may differ.
        recyclerView.getAdapter().notifyDataSetChanged();
        // Runs after the refresh so the scroll target is a row that exists in the new data.
        scrollToCurrent();
        setOpened(true);
    }

    final class Holder extends bb.x {
        private final FontEffectCell view;

        public Holder(FontEffectCell view) {
            super(view);
            this.view = view;
        }

        /**
         * A row is checked only when the text uses this row's family and the row is at
         * currentIndex.
         */
        public final void bind(final int index) {
            final FontEffectCell fontEffectCell = this.view;
            fontEffectCell.setFontFamily(FontEffectsPanel.this.font.getFamily());
            fontEffectCell.setEffect(FontEffectsPanel.this.effects[index]);
            fontEffectCell.setChecked(k.a((Object) FontEffectsPanel.this.text.getFont(), (Object) fontEffectCell.getFontFamily()) && FontEffectsPanel.this.currentIndex == index);
            fontEffectCell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the row that is already applied does nothing, so the text is not
                    // rewritten and the callback does not fire.
                    if (fontEffectCell.isChecked()) {
                        return;
                    }
                    FontEffectsPanel.this.currentIndex = index;
                    FontEffectsPanel.this.text.setFont(fontEffectCell.getFontFamily());
                    FontEffectsPanel.this.text.setStyle(fontEffectCell.getEffect().getStyle());
                    FontEffectsPanel.this.text.setWeight(fontEffectCell.getEffect().getWeight());
                    // Redraws all rows so the previously checked row loses its mark and the tapped
                    // row gains it.
                    FontEffectsPanel.this.recyclerView.getAdapter().notifyDataSetChanged();
                    FormatAbstractSubPanel.Callback callback = FontEffectsPanel.this.getCallback();
                    if (callback != null) {
                        // Both arguments are empty strings, so the callback learns only that a
                        // choice was made.
                        callback.onItemClicked("", "");
                    }
                }
            });
        }
    }
}
