/*
 * Compose dialogs driven by a MutableStateFlow of DialogState. A dialog shows while the flow holds
 * Open and composes nothing while it holds Idle. NameDialog serves both the new-folder dialog and
 * the rename dialog: it starts its text field from the Open data and sets the state back to Idle
 * before passing on the trimmed name. The rename dialog shows a CloudFile's name without the map
 * extension and ignores data of any other type. ConfirmDialog and InputDialog leave closing to
 * their callers.
 */
package dialog

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.text.input.TextFieldValue
import kotlinx.coroutines.flow.MutableStateFlow
import model.CloudFile
import org.jetbrains.compose.resources.stringResource
import resources.Res
import resources.cancel
import resources.choose_folder
import resources.choose_folder_message
import resources.new_folder
import resources.ok
import resources.rename

/** Whether a dialog shows, and what it is about. */
sealed class DialogState {
    data object Idle : DialogState()

    /**
     * data carries whatever the caller opened with, such as the file to rename; readers cast it.
     */
    data class Open(val data: Any?) : DialogState()
}

@Composable
fun ConfirmDialog(
    title: String,
    onDismissRequest: () -> Unit,
    message: String,
    confirmText: String,
    onConfirm: () -> Unit,
) {
    // Both the cancel button and a tap outside call onDismissRequest, and confirming does not
    // close the dialog by itself, so the caller must hide it.
    AlertDialog(
        onDismissRequest = onDismissRequest,
        title = { Text(title) },
        text = { Text(message) },
        confirmButton = { TextButton(onClick = onConfirm) { Text(confirmText) } },
        dismissButton = { TextButton(onClick = onDismissRequest) { Text(stringResource(Res.string.cancel)) } },
    )
}

@Composable
fun InputDialog(
    title: String,
    onDismiss: () -> Unit,
    message: String,
    confirmText: String,
    value: TextFieldValue,
    onValueChange: (TextFieldValue) -> Unit,
    onConfirm: () -> Unit,
) {
    // Confirm stays disabled while the text is blank, for example three spaces.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(title) },
        text = { OutlinedTextField(value, onValueChange, placeholder = { Text(message) }, singleLine = true) },
        confirmButton = { TextButton(onClick = onConfirm, enabled = value.text.isNotBlank()) { Text(confirmText) } },
        dismissButton = { TextButton(onClick = onDismiss) { Text(stringResource(Res.string.cancel)) } },
    )
}

/** Asks for a name while [state] is open; the state goes back to idle either way. */
@Composable
private fun NameDialog(state: MutableStateFlow<DialogState>, title: String, initial: (Any?) -> String, onName: (Any?, String) -> Unit) {
    val dialog by state.collectAsState()
    // Returns before the remember below while idle, so reopening later starts a new text field.
    val open = dialog as? DialogState.Open ?: return
    // Keyed on the Open value, so opening with different data resets the field to that data's
    // initial text.
    var name by remember(open) { mutableStateOf(TextFieldValue(initial(open.data))) }
    // The title is shown again as the field's placeholder.
    InputDialog(
        title = title,
        onDismiss = { state.value = DialogState.Idle },
        message = title,
        confirmText = stringResource(Res.string.ok),
        value = name,
        onValueChange = { name = it },
        onConfirm = {
            state.value = DialogState.Idle
            onName(open.data, name.text.trim())
        },
    )
}

/**
 * Opens with an empty field and drops the Open data, passing only the name.
 */
@Composable
fun NewFolderDialog(dialogState: MutableStateFlow<DialogState>, onFolderNameEntered: (String) -> Unit) =
    NameDialog(dialogState, stringResource(Res.string.new_folder), { "" }) { _, name -> onFolderNameEntered(name) }

/** Renames the document the state was opened with. */
@Composable
fun RenameDialog(dialogState: MutableStateFlow<DialogState>, onRenamed: (CloudFile, String) -> Unit) =
    NameDialog(dialogState, stringResource(Res.string.rename), { (it as? CloudFile)?.name?.removeSuffix(CloudFile.MAP_EXTENSION) ?: "" }) { data, name ->
        (data as? CloudFile)?.let { onRenamed(it, name) }
    }

/** Explains that local maps need a folder; [onSelect] lets the user choose one. */
@Composable
fun SelectLocalFolderDialog(dialogState: MutableStateFlow<DialogState>, onSelect: () -> Unit) {
    val dialog by dialogState.collectAsState()
    // Only Open matters here; its data is not read.
    if (dialog !is DialogState.Open) return
    // Choosing a folder calls onSelect without setting the state to Idle, so the dialog stays
    // until the caller closes it.
    AlertDialog(
        onDismissRequest = { dialogState.value = DialogState.Idle },
        title = { Text(stringResource(Res.string.choose_folder)) },
        text = { Text(stringResource(Res.string.choose_folder_message)) },
        confirmButton = { TextButton(onClick = onSelect) { Text(stringResource(Res.string.choose_folder)) } },
        dismissButton = { TextButton(onClick = { dialogState.value = DialogState.Idle }) { Text(stringResource(Res.string.cancel)) } },
    )
}
