/*
 * Keeps the most recent in-app pasteable in one process-wide Compose state, so every screen reads
 * the same copy. revokeResourcesProvider handles the loss of the provider a pasteable depends on:
 * it copies every resource into the shared provider's directory on the IO dispatcher, then
 * republishes the pasteable pointing at that provider. The shared provider is created lazily from
 * the application context the first time it is needed.
 */
package net.fenbevo.donut.snowdance.viewmodel

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import app.base.AppContext as AppContextHolder
import common.deleteContents
import common.withIo
import app.common.Loggable
import java.io.FileNotFoundException

object SharedPasteable : Loggable {
    var pasteable by mutableStateOf<LocalPasteable?>(null)
        private set

    fun publish(pasteable: LocalPasteable?) {
        this.pasteable = pasteable
    }

    suspend fun revokeResourcesProvider(provider: ResourcesProvider) {
        val pasteable = this.pasteable ?: return
        // Nothing is copied if nothing is published or if the published pasteable belongs to a
        // different provider.
        if (provider != pasteable.resourcesProvider) return
        withIo {
            sharedResourcesProvider.directory
                .also { it.mkdirs() }
                .also { it.deleteContents() }
                .also {
                    pasteable.payload.resources.forEach { name ->
                        sharedResourcesProvider.fileOf(name).also {
                            logger.info("copy resource: {} to {}", name, it)
                        }.also {
                            it.parentFile?.mkdirs()
                        }.outputStream().use {
                            try {
                                provider.openResource(name).use { input -> input.copyTo(it) }
                            } catch (e: FileNotFoundException) {
                                logger.warn("cannot find resource: $name")
                            }
                        }
                    }
                }
        }
        // Only the provider changes; the payload and its resource names stay the same and now
        // resolve against the shared directory.
        publish(
            pasteable.copy(
                resourcesProvider = sharedResourcesProvider,
            ),
        )
    }

    private val sharedResourcesProvider by lazy {
        SharedResourcesProvider(AppContextHolder.get())
    }
}
