package net.fenbevo.bagel.ui.list.cloud

import api.TeamApi

import cafe.adriel.voyager.core.model.screenModelScope

import coordinator.Coordinator


import kotlinx.coroutines.launch

import loading.LoadingManager

import preference.PreferenceDataSource

import repository.DocumentSource
import repository.DriveRepository
import repository.QuarantineCache
import repository.TeamSpaceRepository
import repository.TeamRepository
import repository.UserRepository


class CloudRootDocumentScreenModel(
    documentSource: DocumentSource,
    preferenceDataSource: PreferenceDataSource,
    loadingManager: LoadingManager,
    spaceRepo: TeamSpaceRepository,
    teamRepo: TeamRepository,
    driveRepo: DriveRepository,
    coordinator: Coordinator,
    teamApi: TeamApi,
    userRepo: UserRepository,
    quarantineCache: QuarantineCache,
) : CloudDocumentScreenModel(
    spaceRepo.selectedSpace.value?.id ?: "",
    documentSource,
    preferenceDataSource,
    loadingManager,
    spaceRepo,
    teamRepo,
    driveRepo,
    coordinator,
    teamApi,
    userRepo,
    quarantineCache,
) {
    /**
     * The space id handed to the superclass is read only once, at construction. Later space
     * changes make the new space's root the listed folder and reload it.
     */
    init {
        screenModelScope.launch {
            spaceRepo.selectedSpace.collect {
                // The space the model was built for is already listed.
                if (it != null && it.id != parentId) {
                    updateParentId(it.id)
                    refresh()
                }
            }
        }
    }
}
