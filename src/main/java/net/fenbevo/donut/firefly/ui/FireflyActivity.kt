package net.fenbevo.donut.firefly.ui

import W.m_2

import W8.b_2

import e0.c_2

import net.fenbevo.donut.common.ui.AbstractComposeActivity

import theme.ThemeKt

class FireflyActivity : AbstractComposeActivity(), D8.a_2 {
    /**
     * The scope comes from a delegate given this activity, so it is tied to this instance.
     */
    override val scope: Z8.a_2 by F8.a_2.a(this)

    override fun setContentView() {
        // Resolve the scoped instance up front, with this activity as its parameter.
        scope.e<e.c_2>(e.c_2::class, null) { b_2.b(this) }

        c.b_2.b(
            this,
            null,
            c_2.c(1647774257, true) { composer: m_2, changed: Int ->
                // Skip recomposition when nothing changed and the composer allows it.
                if ((changed and 0x0b) == 0x02 && composer.v()) {
                    composer.B()
                }
                else {
                    if (W.p_2.H()) {
                        // The trace key matches the group key passed above.
                        W.p_2.Q(1647774257, changed, -1, "net.fenbevo.donut.firefly.ui.FireflyActivity.setContentView.<anonymous> (FireflyActivity.kt:54)")
                    }
                    // ScopeProvider builds the theme content for this same activity.
                    ThemeKt.AppTheme(false, false, false,
                        c_2.e(-1615538897, true, ScopeProvider(this@FireflyActivity), composer, 54),
                        composer, 0x0c00, 0x07
                    )
                    if (W.p_2.H()) {
                        W.p_2.P()
                    }
                }
            },
            1, null
        )
    }
}
