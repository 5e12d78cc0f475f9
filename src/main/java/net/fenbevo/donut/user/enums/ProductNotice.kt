package net.fenbevo.donut.user.enums

import app.base.LocaleSpec

/**
 * DESKTOP and MOBILE echo ProductType names but form a separate enum.
 */
enum class ProductNotice : LocaleSpec {

    DESKTOP,

    MOBILE,

    CANCEL;

    override fun getPrefix() = "product_notice"

    override fun getResName() = super.getResName()

    override fun getResTag() = super.getResTag()
}
