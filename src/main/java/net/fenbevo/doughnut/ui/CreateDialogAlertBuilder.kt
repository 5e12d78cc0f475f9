/*
 * Holds the settings of a text-entry dialog and, when an Anko alert builder invokes it, installs a
 * custom content view built from them. The Ref holders are shared: the content fills them with its
 * EditText and error TextView so the key and show listeners can reach those views later.
 */
package net.fenbevo.doughnut.ui

import android.content.Context
import android.support.v7.app.AlertDialog
import android.widget.EditText
import android.widget.TextView

import kotlin.jvm.internal.Ref

import org.jetbrains.anko.AlertBuilder
import org.jetbrains.anko.customView

internal class CreateDialogAlertBuilder(val thisCreateDialog: Context,
                                        val title: String,
                                        val msg: String,
                                        val hint: String,
                                        val preFill: String,
                                        val input: Ref.ObjectRef<EditText>,
                                        val isPassword: Boolean,
                                        val errTextView: Ref.ObjectRef<TextView>,
                                        val positiveText: String,
                                        val cancel: () -> Unit) : (AlertBuilder<AlertDialog>) -> Unit {

    override fun invoke(builder: AlertBuilder<AlertDialog>) {
        builder.apply {
            // The builder is passed on so the content can add the dialog buttons to it.
            customView(CreateDialogAlertContent(outer = this@CreateDialogAlertBuilder, alert = this))
        }
    }
}
