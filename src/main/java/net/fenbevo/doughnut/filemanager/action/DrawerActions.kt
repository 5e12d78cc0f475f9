package net.fenbevo.doughnut.filemanager.action

import app.common.startActivityWith
import app.ui.createConfirmDialog
import net.fenbevo.donut.settings.AboutActivity
import net.fenbevo.donut.settings.SettingsActivity
import net.fenbevo.donut.transfer.FileTransferActivity
import net.fenbevo.donut.user.ui.HelpActivity
import net.fenbevo.donut.user.ui.PurchaseActivity
import net.fenbevo.donut.user.ui.SignInActivity
import net.fenbevo.donut.user.ui.ThanksActivity
import net.fenbevo.doughnut.data.TrashFile
import net.fenbevo.doughnut.filemanager.FileManagerActivity
import net.fenbevo.doughnut.filemanager.vm.FileManagerStores
import net.fenbevo.doughnut.util.AppDirs
import res.Strings

// The drawer's jobs: it opens and closes, and its items open the list's other screens.

/** The home button of the root screen opens the drawer. */
class HomeAction : Action {
    override fun exec(activity: FileManagerActivity) = FileManagerStores.fileVm(activity).openDrawer()
}

/** The user opened the drawer. */
class DrawerOpenedAction : Action {
    override fun exec(activity: FileManagerActivity) = FileManagerStores.fileVm(activity).openDrawer()
}

/** After the drawer closed or an item of it was chosen: the drawer closes and the folder is listed again. */
class Refresh : Action {
    override fun exec(activity: FileManagerActivity) {
        FileManagerStores.fileVm(activity).apply {
            closeDrawer()
            refreshChildren()
        }
    }
}

/** The maps: from the trash, which opens over them, back to them. */
class LocalAction : Action {
    override fun exec(activity: FileManagerActivity) {
        if (FileManagerStores.fileVm(activity).folder.value is TrashFile) activity.finish()
    }
}

/** The trash opens over the maps. */
class TrashAction : Action {
    override fun exec(activity: FileManagerActivity) {
        if (FileManagerStores.fileVm(activity).folder.value !is TrashFile) {
            FileManagerActivity.start(activity, TrashFile(AppDirs.trash.path, true))
        }
    }
}

class ProductsAction : Action {
    override fun exec(activity: FileManagerActivity) = PurchaseActivity.start(activity, "Drawer")
}

/** The subscription of a premium user: the thanks screen shows until when it runs. */
class SubscriptionAction : Action {
    override fun exec(activity: FileManagerActivity) = activity.startActivityWith(ThanksActivity::class.java)
}

class SettingsAction : Action {
    override fun exec(activity: FileManagerActivity) = activity.startActivityWith(SettingsActivity::class.java)
}

class HelpAction : Action {
    override fun exec(activity: FileManagerActivity) = activity.startActivityWith(HelpActivity::class.java)
}

class AboutAction : Action {
    override fun exec(activity: FileManagerActivity) = activity.startActivityWith(AboutActivity::class.java)
}

class TransferAction : Action {
    override fun exec(activity: FileManagerActivity) = activity.startActivityWith(FileTransferActivity::class.java)
}

class SignInAction : Action {
    override fun exec(activity: FileManagerActivity) = activity.startActivityWith(SignInActivity::class.java)
}

/** This device was signed out because the account is used on another: the user is told and may sign in again. */
class LogoutAction : Action {
    override fun exec(activity: FileManagerActivity) {
        createConfirmDialog(activity, Strings.kickedAlertTitle, onOkClicked = {
            activity.startActivityWith(SignInActivity::class.java)
        }, messageRes = Strings.kickedAlertMessage)
    }
}
