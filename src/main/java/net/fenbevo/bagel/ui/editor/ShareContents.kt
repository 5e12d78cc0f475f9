/*
 * Shows and changes who a cloud file is shared with. The private invitees helper loads the people
 * from DriveRepository into remembered state, and the home, list and manage screens each read that
 * list, where the first entry is treated as the owner. The manage screen increments a reload
 * counter after each removal, which makes invitees fetch the list again. The email screen sends
 * one invitation with a chosen role and shows whether it went through. Without a fileId, every
 * screen shows only a hint or nothing.
 */
package net.fenbevo.bagel.ui.editor

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Button
import androidx.compose.material3.FilterChip
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.launch
import net.fenbevo.donut.firefly_api.model.SendEmailInvitationsRequest
import net.fenbevo.donut.firefly_api.model.SharingInviteeProfile
import net.fenbevo.donut.firefly_api.repo.DriveRepository
import org.koin.compose.koinInject

/** The people a cloud file is shared with, the owner first; empty without a file or a connection. */
@Composable
private fun invitees(drive: DriveRepository, fileId: String, reload: Int): List<SharingInviteeProfile> {
    // The state is keyed on fileId, so switching to another file starts from an empty list instead
    // of showing the previous file's people. A reload keeps the old list until the new fetch ends.
    var list by remember(fileId) { mutableStateOf(emptyList<SharingInviteeProfile>()) }
    // The effect restarts whenever fileId or reload changes. Any failure of the fetch becomes an
    // empty list, so a failed load looks like a file shared with nobody.
    LaunchedEffect(fileId, reload) { list = runCatching { drive.listFileInvitees(fileId) }.getOrDefault(emptyList()) }
    return list
}

@Composable
private fun InviteeRow(invitee: SharingInviteeProfile, action: (@Composable () -> Unit)? = null) {
    Row(Modifier.fillMaxWidth().padding(8.dp)) {
        Column(Modifier.weight(1f)) {
            // Falls back from name to email to fenbevoId, and shows an empty line when all three
            // are null.
            Text(invitee.name ?: invitee.email ?: invitee.fenbevoId.orEmpty())
            Text(invitee.role.value)
        }
        action?.invoke()
    }
}

/** How the file is shared: its owner and how many others it is shared with. */
@Composable
internal fun ShareHomeContent(fileId: String?) {
    // Returning the Text call returns Unit and skips the rest of the body.
    if (fileId == null) return Text("Save the map to the cloud to share it.")
    // A constant reload of 0 means the list is fetched once per fileId here.
    val people = invitees(koinInject(), fileId, 0)
    Column(Modifier.padding(16.dp)) {
        people.firstOrNull()?.let { Text("Owner: " + (it.name ?: it.email.orEmpty())) }
        // The owner is excluded from the count: three entries show "Shared with 2 people". The
        // floor of 0 keeps an empty (or failed) list from showing -1.
        Text("Shared with ${(people.size - 1).coerceAtLeast(0)} people")
    }
}

/** The people the file is shared with. */
@Composable
internal fun InviteeContent(fileId: String?) {
    if (fileId == null) return
    val people = invitees(koinInject(), fileId, 0)
    LazyColumn { items(people) { InviteeRow(it) } }
}

/** The people the file is shared with; the owner can remove each invitee. */
@Composable
internal fun ManageCollaboratorContent(fileId: String?) {
    if (fileId == null) return
    val drive = koinInject<DriveRepository>()
    val scope = rememberCoroutineScope()
    // Incrementing this counter is the only way this screen triggers a refetch in invitees.
    var reload by remember { mutableIntStateOf(0) }
    val people = invitees(drive, fileId, reload)
    LazyColumn {
        // drop(1) skips the first entry, the owner, so the owner never gets a Remove button.
        items(people.drop(1)) { invitee ->
            InviteeRow(invitee) {
                // A failed removal is swallowed, but reload++ runs either way, so the refetched
                // list shows whatever the server actually holds. A null fenbevoId is sent as an
                // empty id.
                TextButton(onClick = {
                    scope.launch { runCatching { drive.removeInvitee(fileId, invitee.fenbevoId.orEmpty()) }; reload++ }
                }) { Text("Remove") }
            }
        }
    }
}

/** Invites someone to the file by email, as a viewer or an editor. */
@Composable
internal fun InviteViaEmailContent(fileId: String?) {
    if (fileId == null) return
    val drive = koinInject<DriveRepository>()
    val scope = rememberCoroutineScope()
    var email by remember { mutableStateOf("") }
    var role by remember { mutableStateOf(SendEmailInvitationsRequest.Role.Viewer) }
    // null shows no message; true or false reports the last attempt. Editing the email resets it
    // to null.
    var sent by remember { mutableStateOf<Boolean?>(null) }
    Column(Modifier.padding(16.dp)) {
        OutlinedTextField(email, { email = it; sent = null }, Modifier.fillMaxWidth(), label = { Text("Email") }, singleLine = true)
        Row {
            // One chip per Role entry, with exactly one selected at a time through role.
            SendEmailInvitationsRequest.Role.entries.forEach {
                FilterChip(role == it, { role = it }, { Text(it.value) }, Modifier.padding(end = 8.dp))
            }
        }
        // The trimmed email is the only recipient. The button is enabled only when the email has
        // non-blank text, so the trimmed value is never empty.
        Button(onClick = {
            scope.launch { sent = runCatching { drive.sendEmailInvitations(fileId, listOf(email.trim()), emptyList(), role, "") }.isSuccess }
        }, enabled = email.isNotBlank()) { Text("Invite") }
        sent?.let { Text(if (it) "Invitation sent" else "The invitation could not be sent") }
    }
}
