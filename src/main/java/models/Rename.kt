/*
 * Request bodies that rename a cloud file or a cloud folder, each sending only the new name
 * through its own serializer.
 */
package models

import kotlinx.serialization.Serializable
import net.fenbevo.bagel.network.model.ChangeFileNameRequestSerializer
import net.fenbevo.bagel.network.model.ChangeFolderNameRequestSerializer

@Serializable(with = ChangeFileNameRequestSerializer::class)
data class ChangeFileNameRequest(val name: String)

@Serializable(with = ChangeFolderNameRequestSerializer::class)
data class ChangeFolderNameRequest(val name: String)
