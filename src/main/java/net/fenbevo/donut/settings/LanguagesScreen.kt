package net.fenbevo.donut.settings

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.base.LocaleUtils
import net.fenbevo.donut.R
import net.fenbevo.donut.transfer.TopBar
import java.util.Locale

/** The app's languages, each named in itself; the one in use is checked, a tap chooses another. */
@Composable
fun LanguagesScreen(onBack: () -> Unit, current: Locale, onSelect: (Locale) -> Unit) {
    // A choice is checked at once; the screen takes up its language when it is next shown.
    var chosen by remember(current) { mutableStateOf(current) }
    Column {
        TopBar(stringResource(R.string.signin_languages), onBack)
        LazyColumn {
            items(LocaleUtils.getSupportedLocales().toList()) { locale ->
                // The list holds languages ("en") and, for Chinese, languages of a region ("zh-CN").
                val selected = locale.language == chosen.language && locale.country in setOf("", chosen.country)
                Row(
                    Modifier.fillMaxWidth().height(48.dp).clickable(enabled = !selected) { chosen = locale; onSelect(locale) }
                        .padding(horizontal = 16.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // Both Chinese variants get fixed labels, as on the classic language screen.
                    val name = when (locale.toLanguageTag()) {
                        "zh-CN" -> "中文（简体）"
                        "zh-TW" -> "中文（繁體）"
                        else -> locale.getDisplayName(locale)
                    }
                    Text(name, Modifier.weight(1f))
                    if (selected) Icon(Icons.Filled.Check, stringResource(R.string.signin_selected))
                }
            }
        }
    }
}
