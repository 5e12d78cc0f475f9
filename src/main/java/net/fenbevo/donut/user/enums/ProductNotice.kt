/*
 * Three notice kinds, desktop, mobile and cancel, localized under the product_notice prefix.
 */
package net.fenbevo.donut.user.enums

import app.base.LocaleSpec

enum class ProductNotice : LocaleSpec {

    DESKTOP,

    MOBILE,

    CANCEL;

    override val prefix = "product_notice"

    override val resName: String get() = LocaleSpec.Defaults.getLowerName(this)

    override val resTag: String get() = super.resTag
}
