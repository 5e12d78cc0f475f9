/*
 * Owns the activity-result launchers for presentation, gallery picks, camera capture and
 * attachment picks. onCreate registers each launcher on the activity and stores it in a lateinit
 * field from the owner interfaces. Every result except the presentation one goes to the
 * UserActionExecutor from the activity's Koin scope, as a NoResAction with the raw result as its
 * argument.
 */
package net.fenbevo.donut.snowdance.ui

import android.net.Uri

import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher

import androidx.activity.result.contract.ActivityResultContracts

import net.fenbevo.donut.common.ActionEnum
import app.common.Loggable
import net.fenbevo.donut.icecreampancake.LaunchActivityContract
import net.fenbevo.donut.icecreampancake.LaunchArguments
import net.fenbevo.donut.icecreampancake.PrimaryPresentationActivity
import net.fenbevo.donut.snowdance.useraction.NoResAction
import net.fenbevo.donut.snowdance.useraction.UserActionExecutor

import org.koin.core.scope.Scope

class SnowdanceActivityResultLaunchers : PitchLauncherOwner,
    GalleryPickerOwner,
    ActionPickLauncherOwner,
    CameraLauncherOwner,
    AttachmentPickerOwner,
    Loggable {
    override lateinit var pitch: ActivityResultLauncher<LaunchArguments>
    override lateinit var pickFromGallery: ActivityResultLauncher<String>
    override lateinit var pickFromGalleryByActionPick: ActivityResultLauncher<String>
    override lateinit var takePicture: ActivityResultLauncher<Uri>
    override lateinit var pickAttachment: ActivityResultLauncher<String>

    /**
     * This must run before the activity reaches STARTED, as registerForActivityResult requires.
     * Until it runs, reading any launcher field throws, because the lateinit property is unset.
     */
    fun onCreate(componentActivity: SnowdanceActivity) {
        val scope = componentActivity.scope
        // An empty callback discards the presentation result.
        pitch =
            componentActivity.registerForActivityResult(
                LaunchActivityContract(PrimaryPresentationActivity::class),
                stubCallback()
            )
        // GetContent yields a null Uri when nothing is chosen, and that null is passed on
        // unchanged.
        pickFromGallery =
            componentActivity.registerForActivityResult(ActivityResultContracts.GetContent()) { uri: Uri? ->
                logger.info("pickFromGallery result: $uri")
                scope.exec(
                    componentActivity,
                    NoResAction.OnPickFromGalleryResult,
                    uri
                )
            }

        // Reports under the same action as pickFromGallery, so both gallery paths reach one
        // handler.
        pickFromGalleryByActionPick =
            componentActivity.registerForActivityResult(ActionPickContract()) { uri: Uri? ->
                logger.info("pickFromGalleryByActionPick result: $uri")
                scope.exec(
                    componentActivity,
                    NoResAction.OnPickFromGalleryResult,
                    uri
                )
            }

        // taken is only the success flag; the photo itself is written to the Uri given at launch.
        takePicture =
            componentActivity.registerForActivityResult(TakePictureContract()) { taken: Boolean ->
                logger.info("takePicture result: $taken")
                scope.exec(
                    componentActivity,
                    NoResAction.OnPickFromCameraResult,
                    taken
                )
            }

        // GetMultipleContents gives an empty list when nothing is picked. The whole list goes to
        // the executor as a single argument.
        pickAttachment =
            componentActivity.registerForActivityResult(ActivityResultContracts.GetMultipleContents()) { uris: List<Uri> ->
                scope.exec(
                    componentActivity,
                    NoResAction.OnPickAttachmentResult,
                    uris
                )
            }
    }

    private fun <T> stubCallback() =
        ActivityResultCallback<T> { }

    /**
     * Looks up UserActionExecutor on every call and spreads args, so the executor receives the
     * activity followed by the result value.
     */
    private fun Scope.exec(
        activity: SnowdanceActivity,
        action: ActionEnum,
        vararg args: Any?
    ) {
        get<UserActionExecutor>().exec(action, activity, *args)
    }
}
