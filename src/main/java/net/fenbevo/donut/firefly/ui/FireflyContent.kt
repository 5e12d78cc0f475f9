package net.fenbevo.donut.firefly.ui

import W.m_2

import action.ActionEffectKt

import compose.HostKt
import compose.PanelKt

internal class FireflyContent(private val activity: FireflyActivity) : (m_2, Int) -> Unit {
    override fun invoke(composer: m_2, changed: Int) {
        if ((changed and 0x0b) == 0x02 && composer.v()) {
            composer.B()
        }
        else {
            if (W.p_2.H()) {
                W.p_2.Q(1155848303, changed, -1, "net.fenbevo.donut.firefly.ui.FireflyActivity.setContentView.<anonymous>.<anonymous>.<anonymous> (FireflyActivity.kt:63)")
            }
            // ActionEffect runs before the hosts and the panel; ScopeHost comes last and is the
            // only call given the activity scope.
            ActionEffectKt.ActionEffect(composer, 0)
            HostKt.Host(composer, 0)
            PanelKt.Panel(null, composer, 0x00, 0x01)
            HostKt.ScopeHost(activity.scope, composer, 0x08)
            if (W.p_2.H()) {
                W.p_2.P()
            }
        }
    }
}
