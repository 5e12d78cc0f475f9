/*
 * Deferred factory: each invoke forwards the stored activity, qualifier, state, owner and
 * parameters to ei.a_2.a with the PurchaseViewModel class and returns that result as a ViewModel.
 */
package net.fenbevo.doughnut.purchase

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModel
import billing.PurchaseViewModel

class PurchaseActivityViewModelCreator(
        private val activity: ComponentActivity,
        private val qualifier: si.a_2?,
        private val state: Function0<*>?,
        private val owner: () -> ci.a_2,
        private val parameters: Function0<*>?
) : () -> ViewModel {
    override fun invoke(): ViewModel = ei.a_2.a(
            activity,
            qualifier,
            state,
            owner,
            PurchaseViewModel::class,
            parameters
    )
}
