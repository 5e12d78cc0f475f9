/*
 * Wraps the product list reply together with its status code from the "_code" key.
 */
package net.fenbevo.doughnut.purchase.network

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
class NetworkProducts(val products: List<NetworkProduct>, @SerializedName("_code") val code: Int)
