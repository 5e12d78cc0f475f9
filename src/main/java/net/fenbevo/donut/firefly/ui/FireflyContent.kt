/*
 * Draws the screen by composing ActionEffect, Host, Panel and ScopeHost in that order, giving
 * ScopeHost the activity's Koin scope.
 */
package net.fenbevo.donut.firefly.ui

import action.ActionEffect

import androidx.compose.runtime.Composable

import compose.Host
import compose.Panel
import compose.ScopeHost

internal class FireflyContent(private val activity: FireflyActivity) {
    @Composable
    operator fun invoke() {
        ActionEffect()
        Host()
        Panel()
        ScopeHost(activity.scope)
    }
}
