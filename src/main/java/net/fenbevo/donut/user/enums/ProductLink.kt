/*
 * Names the terms and privacy links, localized under the product_link prefix.
 */
package net.fenbevo.donut.user.enums

import app.base.LocaleSpec

enum class ProductLink : LocaleSpec {

    TERMS,

    PRIVACY;

    override val prefix = "product_link"

    override val resName: String get() = LocaleSpec.Defaults.getLowerName(this)

    override val resTag: String get() = super.resTag
}
