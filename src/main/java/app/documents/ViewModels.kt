/*
 * Resolves view models from any Context or View by unwrapping to the enclosing
 * ViewModelStoreOwner. ViewModelProvider then returns one instance per owner and class, so every
 * caller under the same activity shares the same objects. The "Of" variants only forward
 * view.context.
 */
package app.documents

import android.content.Context
import android.content.ContextWrapper
import android.view.View
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import app.editor.cipher.PasswordViewModel

object ViewModels {
    /**
     * Unwraps the context to the activity that stores the view models.
     */
    private fun <T : ViewModel> getViewModel(context: Context, clazz: Class<T>): T {
        var owner = context
        // Walks the baseContext chain, stopping at the first store owner or at the first context
        // that is not a wrapper. For example, a ContextThemeWrapper around a ComponentActivity
        // resolves to the activity.
        while (owner !is ViewModelStoreOwner && owner is ContextWrapper) owner = owner.baseContext
        // If the walk ends on a context that is not a store owner, such as an application context,
        // this cast throws ClassCastException.
        return ViewModelProvider(owner as ViewModelStoreOwner).get(clazz)
    }

    fun getMainVm(context: Context): MainViewModel = getViewModel(context, MainViewModel::class.java)

    fun getMainVmOf(view: View): MainViewModel = getMainVm(view.context)

    /**
     * getPasswordVm returns a PasswordViewModel from a different package than the others here.
     */
    fun getPasswordVm(context: Context): PasswordViewModel = getViewModel(context, PasswordViewModel::class.java)

    fun getDocumentsVm(context: Context): DocumentsViewModel = getViewModel(context, DocumentsViewModel::class.java)

    fun getDocumentsVmOf(view: View): DocumentsViewModel = getDocumentsVm(view.context)

    fun getFileMoveVm(context: Context): FileMoveViewModel = getViewModel(context, FileMoveViewModel::class.java)

    fun getFileMoveVmOf(view: View): FileMoveViewModel = getFileMoveVm(view.context)

    fun getStatesVm(context: Context): DocumentStatesViewModel = getViewModel(context, DocumentStatesViewModel::class.java)

    fun getStatesVmOf(view: View): DocumentStatesViewModel = getStatesVm(view.context)
}
