/*
 * Shows every template of one template group, with a back button in the top bar. The groups come
 * from the shared screen model, which is asked to load them when the screen first appears. For a
 * regular source the list is simply that group's templates. For the purchased source the group's
 * templates form the first page, and further pages are fetched from the model as the user scrolls
 * to the end, then kept in local state and appended. A 401 while paging opens the web login
 * activity.
 */
package net.fenbevo.bagel.ui.new_

import android.content.Intent

import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.platform.LocalContext

import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.core.screen.ScreenKey
import cafe.adriel.voyager.core.screen.uniqueScreenKey
import cafe.adriel.voyager.koin.koinNavigatorScreenModel
import cafe.adriel.voyager.navigator.LocalNavigator
import cafe.adriel.voyager.navigator.currentOrThrow

import kotlin.coroutines.cancellation.CancellationException

import navigation.rememberRootNavigator
import navigation.rootNavigator

import net.fenbevo.donut.user.ui.WebLoginActivity

import network.ApiException

import template.PurchasedTemplateSource
import template.TemplateItem
import template.TemplateSource

class TemplateGroupAllScreen(
    private val source: TemplateSource,
    val title: String
) : Screen {
    override val key: ScreenKey = uniqueScreenKey

    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    override fun Content() {
        val parent = LocalNavigator.currentOrThrow
        val navigator = rememberRootNavigator()
        val rememberNavigator = rootNavigator(parent)
        // Resolving the model against the root navigator gives this screen the same instance that
        // other screens on that navigator share.
        val model = rememberNavigator.koinNavigatorScreenModel<NewMapScreenModel>()
        val context = LocalContext.current
        val scope = rememberCoroutineScope()
        val templateGroups by model.templateGroups.collectAsState()
        val listState = rememberLazyListState()

        LaunchedEffect(Unit) {
            model.loadTemplateGroups()
        }

        val isPurchased = source is PurchasedTemplateSource
        val purchased = if (isPurchased) {
            templateGroups.firstOrNull { it.source is PurchasedTemplateSource }?.templates ?: emptyList()
        } else {
            emptyList()
        }
        val loaded = remember { mutableStateListOf<TemplateItem>() }
        // Paging starts at 2 because the purchased group already supplies the first page.
        var page by remember { mutableStateOf(2) }
        var hasNext by remember { mutableStateOf(true) }
        var loading by remember { mutableStateOf(false) }
        // Example: 20 purchased templates from the group plus 20 loaded here shows 40 entries.
        val list = if (!isPurchased) {
            templateGroups.firstOrNull { it.source == source }?.templates ?: emptyList()
        } else {
            purchased + loaded
        }

        val pageSize = 20

        // Fetches the next page of purchased templates; an unauthorized response opens the web login.
        suspend fun loadMore() {
            // Paging goes ahead only when the first page was full, so a purchased group of 15
            // templates means there is nothing more to fetch and no request is made. The loading
            // flag also prevents overlapping requests.
            if (!isPurchased || loading || !hasNext || purchased.size != pageSize) {
                return
            }
            loading = true
            try {
                val result = model.purchasedPage(page)
                loaded.addAll(result)
                // A short page, for example 7 of 20, marks the end, so later scrolls make no
                // request.
                if (result.size < pageSize) {
                    hasNext = false
                }
                page += 1
            } catch (e: CancellationException) {
                throw e
            } catch (e: Throwable) {
                // Any other error stops further paging for as long as this state is remembered.
                hasNext = false
                if ((e as? ApiException)?.status == 401) {
                    context.startActivity(
                        Intent(
                            context,
                            WebLoginActivity::class.java
                        )
                    )
                }
            } finally {
                // Resetting in finally keeps a failure from leaving the screen stuck in the
                // loading state.
                loading = false
            }
        }

        if (isPurchased) {
            // Keying on purchased.size restarts collection when the first page arrives, for
            // example going from 0 to 20, so the size guard in loadMore is evaluated again.
            LaunchedEffect(listState, purchased.size) {
                // snapshotFlow emits whenever canScrollForward changes, and a false value means
                // the end of the list is visible, which asks for the next page.
                snapshotFlow { listState.canScrollForward }
                    .collect { canScrollForward ->
                        if (!canScrollForward) {
                            loadMore()
                        }
                    }
            }
        }

        Scaffold(
            topBar = {
                TopAppBar(
                    title = {
                        Text(title)
                    },
                    navigationIcon = {
                        IconButton(onClick = { parent.pop() }) {
                            Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
                        }
                    },
                )
            },
            containerColor = MaterialTheme.colorScheme.surface
        ) { paddingValues ->
            TemplateGroupAllContent(
                listState = listState,
                templates = list,
                scope = scope,
                model = model,
                navigator = navigator,
                contentPadding = paddingValues,
            )
        }
    }
}
