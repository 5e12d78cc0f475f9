package ui

import android.view.View
import app.common.Toaster

/** The screen density of the view's display (pixels per dp). */
fun getDensity(view: View): Float = view.resources.displayMetrics.density

/** A short message on the screen. */
fun showMessage(message: String) = Toaster.show(message)
