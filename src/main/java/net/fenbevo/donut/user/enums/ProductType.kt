/*
 * Product kinds exchanged with the server through Gson, where each constant's wire name matches
 * its value string, so MOBILE travels as ios and DESKTOP as zen. @Keep holds the constants' names
 * for reflection, and getAssetName and resName both come from LocaleSpec.Defaults.getLowerName.
 */
package net.fenbevo.donut.user.enums

import androidx.annotation.Keep
import app.base.LocaleSpec
import com.google.gson.annotations.SerializedName

@Keep
enum class ProductType(val value: String) : LocaleSpec {

    @SerializedName("ios")
    MOBILE("ios"),

    @SerializedName("zen")
    DESKTOP("zen"),

    @SerializedName("bundle")
    BUNDLE("bundle"),

    // The plans of the newer purchase screen (PurchasePremiumActivity)
    @SerializedName("premium")
    PREMIUM("premium"),

    @SerializedName("pro_plus")
    PRO_PLUS("pro_plus");

    fun getAssetName() = LocaleSpec.Defaults.getLowerName(this)

    override val prefix = "product_type"

    override val resName: String get() = LocaleSpec.Defaults.getLowerName(this)

    override val resTag: String get() = super.resTag

}
