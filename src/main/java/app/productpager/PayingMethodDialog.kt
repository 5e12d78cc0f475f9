/*
 * Shows a bottom sheet that lists the paying ways, ALI then WE_CHAT, as radio rows, and writes the
 * chosen one into the activity-scoped PurchaseViewModel. show() builds the BottomSheetDialog,
 * fills it through createContentView and expands the sheet once it appears. The adapter hands each
 * row the dialog, so checking a row both stores the choice and closes the sheet. Each time a row
 * is bound, it reads the current choice back from the same view model.
 */
package app.productpager

import android.content.Context
import android.content.DialogInterface
import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.common.getStringId
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import app.common.exts.dpToPxInt
import app.common.exts.setEndDrawable
import net.fenbevo.donut.user.enums.PayWay
import org.koin.androidx.viewmodel.ext.android.getViewModel
import purchase.PurchaseViewModel
import user.Colors
import app.service.Ids
import app.service.Layouts

object PayingMethodDialog {
    /**
     * Rows appear in this array's order, one per entry, so a PayWay added here becomes another
     * row.
     */
    private val payingMethods = arrayOf(PayWay.ALI, PayWay.WE_CHAT)

    class PayingMethodViewHolder(private val radioButton: RadioButton, private val dialog: BottomSheetDialog) :
            RecyclerView.ViewHolder(radioButton) {
        fun bind(payingWay: PayWay) {
            radioButton.setText(getStringId(payingWay.resTag))
            radioButton.setEndDrawable(payingWay.resTag)
            // The button's context must be an AppCompatActivity, or the cast throws
            // ClassCastException. The view model comes from that activity, so other code that
            // takes it from the same activity sees the stored choice.
            val activity = radioButton.context as AppCompatActivity
            val purchaseViewModel = activity.getViewModel<PurchaseViewModel>()
            radioButton.isChecked = purchaseViewModel.payingWay.value == payingWay
            // Only a change to checked acts: it stores the way and dismisses the sheet. The rows
            // are not in a RadioGroup, so nothing unchecks the other rows, and closing the sheet
            // ends the choice.
            radioButton.setOnCheckedChangeListener { _, checked ->
                if (checked) {
                    purchaseViewModel.setPayingWay(payingWay)
                    dialog.dismiss()
                }
            }
        }
    }

    class PayingMethodAdapter(private val methods: Array<PayWay>,
                              private val dialog: BottomSheetDialog) : RecyclerView.Adapter<PayingMethodViewHolder>() {

        override fun getItemCount() = methods.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PayingMethodViewHolder {
            val radioButton = RadioButton(parent.context)
            // State specs are matched in order and the first match wins. A button without
            // state_checked gets uncheckedColor, and a checked one gets checkedColor.
            val colorStates = ColorStateList(
                    arrayOf(
                            intArrayOf(-android.R.attr.state_checked),
                            intArrayOf(android.R.attr.state_checked),
                    ),
                    intArrayOf(
                            ContextCompat.getColor(radioButton.context, Colors.uncheckedColor),
                            ContextCompat.getColor(radioButton.context, Colors.checkedColor)
                    )
            )
            radioButton.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, radioButton.dpToPxInt(48))
            radioButton.buttonTintList = colorStates
            radioButton.textSize = 16f
            radioButton.compoundDrawablePadding = radioButton.dpToPxInt(18)
            ViewCompat.setImportantForAccessibility(radioButton, ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_YES)
            return PayingMethodViewHolder(radioButton, dialog)
        }

        override fun onBindViewHolder(holder: PayingMethodViewHolder, position: Int) {
            holder.bind(methods[position])
        }
    }

    private fun createContentView(context: Context, dialog: BottomSheetDialog): View {
        // The layout is inflated with a null parent, so any layout params on its root are not
        // applied by the inflater.
        val contentView = (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
                .inflate(Layouts.payingMethodDialog, null)
        val recyclerView = contentView.findViewById<RecyclerView>(Ids.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = PayingMethodAdapter(payingMethods, dialog)
        return contentView
    }

    private fun expandSheet(dialog: DialogInterface) {
        // Runs as the dialog is shown. The cast throws if no view with Ids.bottomSheet is found.
        // Expanding opens the sheet at full height instead of its collapsed peek height.
        val bottomSheet = (dialog as BottomSheetDialog).findViewById<View>(Ids.bottomSheet) as View
        val behavior = BottomSheetBehavior.from(bottomSheet)
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
    }

    fun show(context: Context) {
        val dialog = BottomSheetDialog(context)
        dialog.setContentView(createContentView(context, dialog))
        // Registered before show() so the listener is in place when the dialog first appears.
        dialog.setOnShowListener(::expandSheet)
        dialog.show()
    }
}
