/*
 * Pairs an id with its list of parent folders, fulfilling FireflyParents.
 */
package net.fenbevo.donut.firefly_api.model

data class TrashParents(
    override val id: String,
    override val parents: List<DriveFileMetadata>,
) : FireflyParents
