package localfile

import kotlinx.coroutines.flow.StateFlow
import preference.PreferenceDataSource

/** The folder on this device that holds the user's maps. */
interface ILocalFileDirService {
    /** Its path or tree uri; "" while none is chosen. */
    val localRootPath: StateFlow<String>

    /** Makes a folder the user picked the maps folder. */
    fun addLocalDir(folder: String)
}

class LocalFileDirService(private val preferences: PreferenceDataSource) : ILocalFileDirService {
    override val localRootPath: StateFlow<String> get() = preferences.rootDirectory.state

    override fun addLocalDir(folder: String) = preferences.rootDirectory.set(folder)
}
