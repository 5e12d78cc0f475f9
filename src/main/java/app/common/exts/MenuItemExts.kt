/*
 * Enables or disables a menu item and dims its icon to match.
 */
package app.common.exts

import android.view.MenuItem

@Suppress("unused")
fun MenuItem.setItemEnabled(enabled: Boolean) {
    isEnabled = enabled
    icon?.alpha = if (enabled) 0xFF else 0x55
}
