package net.fenbevo.donut.document.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

// 密钥派生参数
@Keep
data class KeyDerivation(
    @SerializedName("@iteration-count") val iterationCount: Int, // 迭代次数
    @SerializedName("@iv") val ivStr: String, // iv
    @SerializedName("@key-derivation-name") val name: String, // 派生名
    @SerializedName("@salt") val saltStr: String, // 盐值
    @SerializedName("@size") val size: Int // 大小
    )
