package net.fenbevo.donut.snowdance.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import android.provider.MediaStore
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract
import net.fenbevo.donut.icecreampancake.LaunchArguments

/** Starts the presentation of the map (the pitch). */
interface PitchLauncherOwner {
    var pitch: ActivityResultLauncher<LaunchArguments>
}

/** Picks a picture (by MIME type) from the gallery. */
interface GalleryPickerOwner {
    var pickFromGallery: ActivityResultLauncher<String>
}

/** Picks a picture through ACTION_PICK (for galleries that answer only that). */
interface ActionPickLauncherOwner {
    var pickFromGalleryByActionPick: ActivityResultLauncher<String>
}

/** Takes a photo into the given address. */
interface CameraLauncherOwner {
    var takePicture: ActivityResultLauncher<Uri>
}

/** Picks files to attach. */
interface AttachmentPickerOwner {
    var pickAttachment: ActivityResultLauncher<String>
}

/** ACTION_PICK for a MIME type; the result is the picked item. */
class ActionPickContract : ActivityResultContract<String, Uri?>() {
    override fun createIntent(context: Context, input: String): Intent =
        Intent(Intent.ACTION_PICK).setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, input)

    override fun parseResult(resultCode: Int, intent: Intent?): Uri? = intent?.data
}

/** Where a new cloud map is created: the team, its folder, and the user creating it. */
data class CollaborationCreateParam(val teamId: String, val folderId: String, val userId: String) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(teamId)
        dest.writeString(folderId)
        dest.writeString(userId)
    }

    companion object CREATOR : Parcelable.Creator<CollaborationCreateParam> {
        override fun createFromParcel(source: Parcel) =
            CollaborationCreateParam(source.readString().orEmpty(), source.readString().orEmpty(), source.readString().orEmpty())

        override fun newArray(size: Int) = arrayOfNulls<CollaborationCreateParam>(size)
    }
}

/** Pictures of task states (checkbox, progress) that the page renders for the native outline, by request. */
object TaskImageLoader {
    private val images = mutableMapOf<String, String>()

    /** The page's picture (a data URL) for a request, once it has answered. */
    fun imageOf(request: TaskImageRequest): String? = images[request.cacheKey()]

    fun loaded(request: TaskImageRequest, result: String) {
        images[request.cacheKey()] = result
    }
}
