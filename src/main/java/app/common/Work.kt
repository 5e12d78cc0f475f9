/*
 * Enqueues one-time WorkManager requests under a unique name with APPEND_OR_REPLACE. New work
 * joins the existing chain of that name, or starts a fresh chain if that one failed or was
 * cancelled.
 */
package app.common

import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import app.base.WorkManagerHolder

fun enqueueUnique(
    request: OneTimeWorkRequest,
    name: String
) {
    WorkManagerHolder.getWorkManager()
        .beginUniqueWork(name, ExistingWorkPolicy.APPEND_OR_REPLACE, request)
        .enqueue()
}

fun enqueueUniqueAll(
    requests: List<OneTimeWorkRequest>,
    name: String
) {
    WorkManagerHolder.getWorkManager()
        .beginUniqueWork(name, ExistingWorkPolicy.APPEND_OR_REPLACE, requests)
        .enqueue()
}
