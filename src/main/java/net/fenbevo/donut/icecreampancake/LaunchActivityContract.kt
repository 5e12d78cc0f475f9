package net.fenbevo.donut.icecreampancake

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import kotlin.reflect.KClass

/** Starts a presentation activity with the launch arguments; its result carries nothing. */
class LaunchActivityContract(private val activity: KClass<out Activity>) :
    ActivityResultContract<LaunchArguments, Unit>() {
    override fun createIntent(context: Context, input: LaunchArguments): Intent =
        Intent(context, activity.java).putExtra(LaunchArguments.EXTRA, input)

    override fun parseResult(resultCode: Int, intent: Intent?) = Unit
}
