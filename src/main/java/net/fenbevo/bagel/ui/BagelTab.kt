/*
 * A Voyager tab that also supplies composable BagelOptions and derives its key by passing the tab
 * itself to screenKey.
 */
package net.fenbevo.bagel.ui

import androidx.compose.runtime.Composable

import app.BagelOptions

import cafe.adriel.voyager.core.screen.ScreenKey
import cafe.adriel.voyager.navigator.tab.Tab
import navigation.screenKey

interface BagelTab : Tab {

    @Composable
    override fun Content()

    @Composable
    fun getBagelOptions(): BagelOptions

    override val key: ScreenKey
        get() = screenKey(this)
}
