package net.fenbevo.donut.settings

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import app.ui.binding4.SettingsBinding
import app.ui.binding4.SwitchSettingsBinding

/*
 * The settings screens name their rows by what they do; the hand-written bindings in app.ui.binding4
 * keep the layout's view ids. These properties join the two (see res/layout/settings.xml).
 */

/** The "sign in" row, shown while nobody is signed in. */
val SettingsBinding.login: FrameLayout get() = accountContainer

/** The signed-in user's row; backupLabel inside it shows the name. */
val SettingsBinding.accountInfo: FrameLayout get() = backupContainer

/** The "premium" badge next to the user's name. */
val SettingsBinding.accountSub: TextView get() = accountLabel

/** The "sign out" row. */
val SettingsBinding.signOut: View get() = supportContainer

val SettingsBinding.rating: SettingsButton get() = feedbackButton
val SettingsBinding.unlock: SettingsButton get() = supportButton
val SettingsBinding.subscribe: SettingsButton get() = helpButton
val SettingsBinding.restore: SettingsButton get() = resetButton

/** The "new version" tip of the about screen's update row. */
val SwitchSettingsBinding.updateTip: TextView get() = titleText

/** Gives the button its label and click action. */
fun SettingsButton.setup(text: Int, onClick: () -> Unit) = addTextButton(text, onClick)
