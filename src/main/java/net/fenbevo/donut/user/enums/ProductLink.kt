package net.fenbevo.donut.user.enums

import app.base.LocaleSpec

/**
 * Each constant is localized through LocaleSpec under the product_link prefix.
 */
enum class ProductLink : LocaleSpec {

    TERMS,

    PRIVACY;

    override fun getPrefix() = "product_link"

    override fun getResName() = super.getResName()

    override fun getResTag() = super.getResTag()
}
