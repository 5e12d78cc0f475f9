/*
 * A task member: a required id plus optional avatar source and name.
 */
package net.fenbevo.donut.snowdance.viewmodel

import androidx.annotation.Keep

@Keep
data class TaskMember(
    val id: String,
    val avatarSource: String? = null,
    val name: String? = null,
)
