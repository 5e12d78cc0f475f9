package net.fenbevo.donut.transfer

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import widgets.BackButton

/** A screen's top bar: its title and a back arrow. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TopBar(title: String, backButtonOnClick: () -> Unit) {
    TopAppBar(title = { Text(title) }, navigationIcon = { BackButton(backButtonOnClick) })
}
