/*
 * Holds the resource groups in one LiveData, which setGroups replaces as a whole list for
 * observers.
 */
package app.editor.vm

import androidx.lifecycle.MutableLiveData
import app.base.BaseViewModel
import net.fenbevo.donut.editor.model.ResourceGroup

class ResourceGroupViewModel : BaseViewModel() {
    val groups = MutableLiveData<List<ResourceGroup>>()

    fun setGroups(groups: List<ResourceGroup>) {
        this.groups.value = groups
    }
}
