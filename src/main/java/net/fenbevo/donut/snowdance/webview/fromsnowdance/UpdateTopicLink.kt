/*
 * Decodes param into a Param and forwards its three fields to vm.update in declaration order.
 */
package net.fenbevo.donut.snowdance.webview.fromsnowdance

import util.GsonHolder

import androidx.annotation.Keep

import net.fenbevo.donut.snowdance.viewmodel.TopicLinkViewModel

class UpdateTopicLink(
    private val vm: TopicLinkViewModel,
    private val param: String,
) : FromSnowdance {
    /**
     * Both ids are nullable, so JSON that lacks either key still yields a Param, and Keep
     * preserves the field names Gson reads.
     */
    @Keep
    data class Param(
        val contents: List<TopicLinkViewModel.SheetInfo>,
        val linkedTopicId: String?,
        val topicId: String?,
    )

    override fun invoke() {
        GsonHolder.gson.fromJson(param, Param::class.java)
            .let { vm.update(it.contents, it.linkedTopicId, it.topicId) }
    }
}
