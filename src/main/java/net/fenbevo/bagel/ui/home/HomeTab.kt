/*
 * Defines the home tab. Its content hosts a nested Voyager Navigator that starts at HomeTabScreen
 * and shows whichever screen is on top. getBagelOptions and options give the localized title and
 * home icon to the app's tab bar and to Voyager's tab system.
 */
package net.fenbevo.bagel.ui.home

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import cafe.adriel.voyager.navigator.CurrentScreen
import cafe.adriel.voyager.navigator.Navigator
import cafe.adriel.voyager.navigator.NavigatorDisposeBehavior

import icons.AppIcons

import app.common.Loggable

import net.fenbevo.bagel.ui.BagelTab

import app.BagelOptions

import org.jetbrains.compose.resources.painterResource
import org.jetbrains.compose.resources.stringResource

import resources.Res
import resources.home

import cafe.adriel.voyager.navigator.tab.TabOptions

object HomeTab : BagelTab, Loggable {
    @Composable
    override fun Content(
    ) {
        Navigator(
            HomeTabScreen,
            disposeBehavior = NavigatorDisposeBehavior(disposeSteps = false),
        ) {
            CurrentScreen()
        }
    }

    @Composable
    override fun getBagelOptions(): BagelOptions {
        val title = stringResource(Res.string.home)

        // remember has no keys, so the options built on first composition are kept even if the
        // title string later changes, for example after a locale switch.
        return remember {
            BagelOptions(
                title,
                AppIcons.home(),
            )
        }
    }

    override val options: TabOptions
        @Composable
        get() {
            val title = stringResource(Res.string.home)
            val icon = painterResource(AppIcons.home())

            return remember {
                TabOptions(
                    5u,
                    title,
                    icon,
                )
            }
        }
}
