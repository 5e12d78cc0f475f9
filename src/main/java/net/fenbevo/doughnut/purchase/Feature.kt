/*
 * Builds one purchase-screen row that shows an icon and a label for a single product feature, both
 * looked up from the feature's tag string. Two enums list the mobile and desktop features and
 * share the tag rule through FeatureEnum. The row is laid out once, during construction.
 */
package net.fenbevo.doughnut.purchase

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.LinearLayout
import net.fenbevo.doughnut.R
import net.fenbevo.doughnut.ui.textView
import net.fenbevo.doughnut.util.dip
import net.fenbevo.doughnut.util.getIconRes
import net.fenbevo.doughnut.util.getLabel
import net.fenbevo.doughnut.util.leftPadding
import net.fenbevo.doughnut.util.textColor
import net.fenbevo.doughnut.util.topPadding
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import java.util.Locale

/**
 * Only a code-built constructor exists, so this view cannot be inflated from XML.
 */
@SuppressLint("ViewConstructor")
class Feature(context: Context, private val feature: FeatureEnum) :
    FrameLayout(context, null, 0) {
    interface FeatureEnum {
        val name: String
        /**
         * For example, REMOVE_WATERMARK yields "product_feature_remove_watermark"; the fixed
         * English locale keeps lowercasing stable under locales like Turkish.
         */
        val tag: String
            get() = "product_feature_${name.toLowerCase(Locale.ENGLISH)}"
    }

    enum class MobileFeature : FeatureEnum {
        IMAGE,
        REMOVE_WATERMARK,
        ATTACHMENT,
    }

    enum class DesktopFeature : FeatureEnum {
        PASSWORD,
        ALIGN_FLOATING_TOPIC,
        TOPIC_LINK,
        AUDIO,
        SHOW_BRANCH_ONLY,
        IMAGE,
        REMOVE_WATERMARK,
        ATTACHMENT,
        EXPORT_WORD_EXCEL,
        EXPORT_OPML_TEXTBUNDLE,
    }

    init {
        initLayout()
    }

    private fun initLayout(): AnkoContext<Feature> {
        // The delegate adds the built children directly to this FrameLayout.
        return AnkoContext.createDelegate(this).apply {
            leftPadding = context.dip(12)
            topPadding = context.dip(8)
            linearLayout {
                // Icon and label resources are resolved from the feature's tag
                imageView(getIconRes(feature.tag)).lparams(context.dip(48), context.dip(48)) {
                    gravity =
                        Gravity.CENTER_VERTICAL
                    rightMargin = context.dip(29)
                }
                textView(16f, getLabel(feature.tag)) {
                    textColor = R.color.price_primary_text
                }.lparams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f) {
                    gravity = Gravity.CENTER_VERTICAL
                }
            }
        }
    }
}
