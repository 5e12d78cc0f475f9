/*
 * Reports whether the document's content cache is marked encrypted.
 */
package net.fenbevo.donut.snowdance.ui

internal fun isEncrypted(activity: SnowdanceActivity) = activity.documentVm.contentCache.isEncrypted
