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
    BUNDLE("bundle");

    override fun getAssetName() = super.getAssetName()

    override fun getPrefix() = "product_type"

    override fun getResName() = super.getResName()

    override fun getResTag() = super.getResTag()

}
