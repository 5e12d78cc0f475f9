/*
 * When invoked, it passes the held activity twice to ci.a_2.c.a and returns the result.
 */
package net.fenbevo.doughnut.purchase

import androidx.activity.ComponentActivity

class ThanksActivitySubscribeOwner(private val activity: ComponentActivity) : () -> ci.a_2 {
    override fun invoke() = ci.a_2.c.a(activity, activity)
}
