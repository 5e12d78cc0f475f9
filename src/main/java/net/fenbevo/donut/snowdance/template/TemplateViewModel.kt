package net.fenbevo.donut.snowdance.template

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.service.AppEnvironment
import java.io.InputStream
import kotlinx.coroutines.launch
import net.fenbevo.donut.snowdance.repository.SnowbirdRepository

/** The template groups the template page reported, kept for every template screen of the process. */
class TemplateGroups {
    private var groups by mutableStateOf<List<TemplateGroup>>(emptyList())

    fun get(): List<TemplateGroup> = groups

    fun update(groups: Array<TemplateGroup>?) {
        this.groups = groups?.toList().orEmpty()
    }
}

/** The templates: their groups, and the downloaded copies of those the app does not package. */
class TemplateViewModel(private val repo: SnowbirdRepository) : ViewModel() {
    companion object {
        val groups = TemplateGroups()
    }

    fun isDownloaded(hash: String) = hash in repo.cachedTemplateHashes

    fun isDownloading(hash: String) = hash in repo.cachingTemplateHashes

    fun openTemplate(hash: String): InputStream = repo.getCachedTemplateFile(hash).inputStream()

    fun download(template: Template) {
        viewModelScope.launch { repo.fetchTemplate(template.groupId, template.id, template.hash) }
    }
}

/** A limited template needs premium. */
fun requiresUpgrade(template: Template) = template.limited && !AppEnvironment.isPremiumReady()
