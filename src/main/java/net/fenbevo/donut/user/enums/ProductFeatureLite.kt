/*
 * A six-feature subset in its own order, localized under the same product_feature prefix that
 * ProductFeature uses.
 */
package net.fenbevo.donut.user.enums

import app.base.LocaleSpec

enum class ProductFeatureLite : LocaleSpec {

    IMAGE,

    REMOVE_WATERMARK,

    ATTACHMENT,

    PASSWORD,

    TOPIC_LINK,

    AUDIO;

    override val prefix = "product_feature"

    override val resName: String get() = LocaleSpec.Defaults.getLowerName(this)

    override val resTag: String get() = super.resTag
}
