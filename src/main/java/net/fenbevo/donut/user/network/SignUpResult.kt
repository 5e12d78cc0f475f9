/*
 * Sign-up response that holds only the JSON "_code" field, read into code.
 */
package net.fenbevo.donut.user.network

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class SignUpResult(@SerializedName("_code") val code: Int)
