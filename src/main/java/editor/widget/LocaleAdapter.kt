/*
 * Lists the given locales in a RecyclerView, one 48dp row each, built as a FrameLayout around a
 * single styled TextView. Binding names each locale in its own language and marks the current
 * language with a trailing icon. Tapping another language saves its tag under the "Language"
 * preference and relaunches the hosting Activity with no transition. Both the marking and the skip
 * on re-tap compare locale.toLanguageTag() with LocaleUtils.languageCode.
 */
package editor.widget

import net.fenbevo.donut.R
import android.app.Activity
import android.view.ContextThemeWrapper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.base.LocaleUtils
import app.common.AppPreferences
import app.common.exts.dpToPxInt
import java.util.Locale

class LocaleAdapter(private val locales: Array<Locale>) : RecyclerView.Adapter<LocaleAdapter.LocaleViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LocaleViewHolder {
        return LocaleViewHolder(FrameLayout(parent.context).apply {
            layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    dpToPxInt(48)
            )
            setBackgroundResource(R.color.emptyColor)
            // The label is themed through ContextThemeWrapper with the LocaleLabel style, and bind
            // finds it as child 0.
            addView(TextView(ContextThemeWrapper(context, R.style.LocaleLabel)))
        })
    }

    override fun onBindViewHolder(holder: LocaleViewHolder, position: Int) {
        holder.bind(locales[position])
    }

    override fun getItemCount(): Int = locales.size

    inner class LocaleViewHolder(private val container: ViewGroup) : RecyclerView.ViewHolder(container) {

        private fun switchLanguage(locale: Locale, row: ViewGroup, view: View) {
            // Tapping the language that is already active does nothing, so there is no needless
            // restart.
            if (locale.toLanguageTag() == LocaleUtils.languageCode) {
                return
            }
            AppPreferences.putString("Language", locale.toLanguageTag())
            // When the row's context is not an Activity, only the preference changes and no
            // restart happens.
            if (row.context is Activity) {
                val context = row.context as Activity
                context.finish()
                // Finishing the Activity and starting its own intent relaunches the same screen.
                // overridePendingTransition(0, 0) suppresses the animation.
                context.startActivity(context.intent)
                context.overridePendingTransition(0, 0)
            }
        }

        fun bind(locale: Locale) {
            val textView = container.getChildAt(0) as TextView
            // The two Chinese tags use fixed labels. Every other locale names itself through
            // getDisplayName(locale), for example Locale.FRENCH gives "français".
            val name: String = when (locale.toLanguageTag()) {
                "zh-CN" -> "中文（简体）"
                "zh-TW" -> "中文（繁體）"
                else -> locale.getDisplayName(locale)
            }
            textView.text = name
            // Rows are recycled, so the else branch clears a selection icon left over from an
            // earlier locale.
            if (locale.toLanguageTag() == LocaleUtils.languageCode) {
                textView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_dropdown_selected, 0)
            } else {
                textView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
            }

            // The listener is replaced on each bind, so it always captures the locale bound to
            // this row.
            container.setOnClickListener { view ->
                switchLanguage(locale, container, view)
            }
        }
    }
}
