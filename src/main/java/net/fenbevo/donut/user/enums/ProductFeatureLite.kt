package net.fenbevo.donut.user.enums

import app.base.LocaleSpec

/**
 * A reordered subset of ProductFeature names that shares its prefix.
 */
enum class ProductFeatureLite : LocaleSpec {

    IMAGE,

    REMOVE_WATERMARK,

    ATTACHMENT,

    PASSWORD,

    TOPIC_LINK,

    AUDIO;

    override fun getPrefix() = "product_feature"

    override fun getResName() = super.getResName()

    override fun getResTag() = super.getResTag()
}
