/*
 * Copies pasted resources into the current document. importResources skips paths the document
 * already holds, then streams each remaining one from the pasteable's provider into the xap
 * manager. The document's own provider is built lazily, and that same instance is passed to
 * SharedPasteable for revocation.
 */
package net.fenbevo.donut.snowdance.viewmodel

import app.common.Loggable

class ClipboardResourcesManager(
    private val xapManagerProvider: () ->XapManager
): Loggable {
    /**
     * Built on first access and reused afterwards, so revocation always targets this one instance.
     */
    val documentPasteResourcesProvider by lazy { ResourcesProvider(xapManagerProvider()) }

    suspend fun importResources(
        paths: List<String>,
        pasteable: LocalPasteable?,
    ) {
        val xapManager = xapManagerProvider()
        // Resources already present in this document need no import
        val pendingImportResources = paths.filterNot {
            xapManager.getXapResourceFileByPath(it).exists()
        }

        // Returns before the null check, so a same-document paste needs no pasteable.
        if (pendingImportResources.isEmpty()) {
            logger.info("import resources from the same document, skip")
            return
        }

        if(pasteable == null) {
            logger.warn("import resources but not pasteable available")
            return
        }

        pendingImportResources.forEach {
            // A failing resource is logged and skipped while the loop goes on, so an import can be
            // partial.
            runCatching {
                pasteable.resourcesProvider.openResource(it).use { input ->
                    xapManager.importXapResource(input, it)
                }
            }.onFailure { e ->
                logger.debug("cannot find resource: $it from pasteable", e)
            }
        }
    }

    suspend fun revokeResourcesProvider() {
        logger.info("resourcesProvider revoked")
        SharedPasteable.revokeResourcesProvider(documentPasteResourcesProvider)
    }
}
