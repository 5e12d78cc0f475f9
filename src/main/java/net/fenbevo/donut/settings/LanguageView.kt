/*
 * Shows the supported locales as a vertical list: a linear layout manager plus a LocaleAdapter
 * over the locale list, which is fetched once at construction.
 */
package net.fenbevo.donut.settings

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.LocaleUtils
import editor.widget.LocaleAdapter

class LanguageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
) : RecyclerView(context, attrs, defStyle) {

    init {
        layoutManager = LinearLayoutManager(context)
        adapter = LocaleAdapter(LocaleUtils.getSupportedLocales())
    }
}
