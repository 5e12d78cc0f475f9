/*
 * Gson-mapped payment response; JSON field "_code" fills code, "msg" fills msg.
 */
package net.fenbevo.doughnut.purchase.network

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class PayByCardResult(
    @SerializedName("_code")
    val code: Int,
    val msg: String,
)
