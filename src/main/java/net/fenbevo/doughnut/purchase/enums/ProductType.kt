/*
 * Lists the product kinds; each constant carries the string Gson reads and writes for it.
 */
package net.fenbevo.doughnut.purchase.enums

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

import net.fenbevo.doughnut.util.AssetResource

@Keep
enum class ProductType(val value: String) : AssetResource {
    @SerializedName("ios")
    MOBILE("ios"),
    @SerializedName("zen")
    DESKTOP("zen"),
    @SerializedName("bundle")
    BUNDLE("bundle");

    /**
     * This is a fixed prefix required by AssetResource, and it is the same for every constant.
     */
    override val prefix = "product_type"
}
