package app.quickentry.res

import net.fenbevo.donut.R

/** Backgrounds of quick entry's bottom-bar buttons. */
object ButtonStyles {
    @JvmField val buttonBackground = R.drawable.bg_bottombarbtn
}
