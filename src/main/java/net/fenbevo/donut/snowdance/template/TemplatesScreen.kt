/*
 * Draws the template picker and its dialogs. The list reads the process-wide
 * TemplateViewModel.groups, and takes each template's download and premium state from the given
 * view model. TemplateDialogs shows only the two upgrade messages of the DialogViewModel that Koin
 * injects.
 */
package net.fenbevo.donut.snowdance.template

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import appbar.TopLevelBackBar
import net.fenbevo.donut.R
import net.fenbevo.donut.snowdance.useraction.DialogAction
import net.fenbevo.donut.snowdance.viewmodel.DialogViewModel
import org.koin.compose.koinInject

/** The template list: the groups with their templates; a template is picked by a tap. */
@Composable
fun TemplatesScreen(vm: TemplateViewModel, onPick: (Template) -> Unit, onCancel: () -> Unit) {
    // The top bar stays even when no groups have been reported yet.
    Column(Modifier.fillMaxSize()) {
        TopLevelBackBar(stringResource(R.string.snowdance_templates), onBack = onCancel)
        LazyColumn {
            // groups is backed by mutableStateOf, so the list recomposes when
            // TemplateGroups.update replaces it; an empty list draws only the bar.
            for (group in TemplateViewModel.groups.get()) {
                // Each group adds a header row, then a row per template.
                item { Text(group.title, Modifier.padding(16.dp, 12.dp), style = MaterialTheme.typography.titleSmall) }
                items(group.items) { template ->
                    val state = when {
                        vm.isDownloading(template.hash) -> stringResource(R.string.snowdance_template_downloading)
                        requiresUpgrade(template) -> stringResource(R.string.snowdance_template_premium)
                        else -> ""
                    }
                    // An empty state leaves the bare name; otherwise the label is appended in
                    // brackets, e.g. "Roadmap (premium)". Every row stays tappable and onPick
                    // receives it whatever its state.
                    Text(
                        template.name + if (state.isEmpty()) "" else " ($state)",
                        Modifier.fillMaxWidth().clickable { onPick(template) }.padding(16.dp, 12.dp),
                    )
                }
            }
        }
    }
}

/** The template screen's dialogs: a template of a plan the team does not have. */
@Composable
fun TemplateDialogs() {
    // The dialog shown is whatever this DialogViewModel's current holds.
    val dialog = koinInject<DialogViewModel>()
    // Any other action, or none, returns before drawing, so no dialog appears.
    val message = when (dialog.current) {
        DialogAction.UpgradeContactSales -> R.string.snowdance_upgrade_contact_sales
        DialogAction.UpgradeContactTeamOwner -> R.string.snowdance_upgrade_contact_owner
        else -> return
    }
    // Dismissing and OK both call hide, so either one clears current.
    AlertDialog(
        onDismissRequest = dialog::hide,
        confirmButton = { TextButton(onClick = dialog::hide) { Text(stringResource(android.R.string.ok)) } },
        text = { Text(stringResource(message)) },
    )
}
