/*
 * Fill-pattern constants that Gson reads and writes by the lowercase, hyphenated names in the
 * annotations; every constant reports the same asset prefix through AssetResource.
 */
package net.fenbevo.donut.editor.model.enums

import com.google.gson.annotations.SerializedName
import assets.AssetResource

enum class FillPattern : AssetResource {
    @SerializedName("solid")
    SOLID,

    @SerializedName("solid-hand-drawn")
    SOLID_HAND_DRAWN,

    @SerializedName("hachure")
    HACHURE,

    @SerializedName("crossing")
    CROSSING,

    @SerializedName("hachure-thin")
    HACHURE_THIN,

    @SerializedName("crossing-thin")
    CROSSING_THIN;

    override val prefix: String
        get() = "format_fill_pattern"

}
