/*
 * Shows the Firefly screen: an activity with its own Koin activity scope, whose Compose content is
 * wrapped in AppTheme and handed to ScopeProvider, which sets up scope-bound values before
 * FireflyContent draws.
 */
package net.fenbevo.donut.firefly.ui

import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResultLauncher

import net.fenbevo.donut.common.ui.AbstractComposeActivity

import org.koin.android.scope.AndroidScopeComponent
import org.koin.androidx.scope.activityScope
import org.koin.core.parameter.parametersOf
import org.koin.core.scope.Scope

import theme.AppTheme

class FireflyActivity : AbstractComposeActivity(), AndroidScopeComponent {
    /**
     * activityScope creates this scope lazily and ties it to the activity's lifecycle;
     * ScopeProvider and FireflyContent both read it.
     */
    override val scope: Scope by activityScope()

    override fun setContentView() {
        // Resolve the scoped instance up front, with this activity as its parameter.
        scope.get<ActivityResultLauncher<*>>(ActivityResultLauncher::class, null) { parametersOf(this) }

        setContent {
            AppTheme {
                ScopeProvider(this@FireflyActivity)()
            }
        }
    }
}
