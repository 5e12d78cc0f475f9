/*
 * Finishes the activity only if there are no documents and closing is allowed.
 */
package net.fenbevo.donut.documentmanager.action

import android.app.Activity

class GotoDocument : AbstractDrawerAction() {
    override fun exec() {
        if (documentManager.isNoDocuments() && documentManager.canClose()) (context as Activity).finish()
    }
}
