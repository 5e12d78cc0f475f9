/*
 * Lists the product features that get localized labels; each constant shares the product_feature
 * prefix and takes its resource name from LocaleSpec.Defaults.getLowerName.
 */
package net.fenbevo.donut.user.enums

import app.base.LocaleSpec

enum class ProductFeature : LocaleSpec {

    PASSWORD,

    ALIGN_FLOATING_TOPIC,

    TOPIC_LINK,

    AUDIO,

    SHOW_BRANCH_ONLY,

    IMAGE,

    REMOVE_WATERMARK,

    ATTACHMENT,

    EXPORT_WORD_EXCEL,

    EXPORT_OPML_TEXTBUNDLE;

    override val prefix = "product_feature"

    override val resName: String get() = LocaleSpec.Defaults.getLowerName(this)

    override val resTag: String get() = super.resTag
}
