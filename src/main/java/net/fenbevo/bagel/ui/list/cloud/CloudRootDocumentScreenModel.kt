package net.fenbevo.bagel.ui.list.cloud

import api.TeamApi

import cafe.adriel.voyager.core.model.screenModelScope

import coordinator.Coordinator

import identity.LocalIdentity

import kotlinx.coroutines.launch

import loading.LoadingManager

import preference.PreferenceDataSource

import repository.DocumentSource
import repository.DriveRepo
import repository.QuarantineCache
import repository.SpaceRepo
import repository.TeamRepo
import repository.UserRepo

import share.ShareManager

class CloudRootDocumentScreenModel(
    documentSource: DocumentSource,
    preferenceDataSource: PreferenceDataSource,
    loadingManager: LoadingManager,
    spaceRepo: SpaceRepo,
    teamRepo: TeamRepo,
    driveRepo: DriveRepo,
    shareManager: ShareManager,
    coordinator: Coordinator,
    teamApi: TeamApi,
    userRepo: UserRepo,
    quarantineCache: QuarantineCache,
    localIdentity: LocalIdentity,
) : CloudDocumentScreenModel(
    spaceRepo.currentSpaceId.value?.id ?: "",
    documentSource,
    preferenceDataSource,
    loadingManager,
    spaceRepo,
    teamRepo,
    driveRepo,
    shareManager,
    coordinator,
    teamApi,
    userRepo,
    quarantineCache,
    localIdentity,
) {
    /**
     * The space id handed to the superclass is read only once, at construction. Later space
     * changes instead invalidate the current paging source so the list reloads.
     */
    init {
        screenModelScope.launch {
            spaceRepo.currentSpaceId.collect {
                // Does nothing while no paging source exists yet.
                documentPager.getCurrentPagingSource()?.invalidate()
            }
        }
    }
}
