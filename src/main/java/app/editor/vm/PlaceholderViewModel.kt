/*
 * A view model that adds nothing to BaseViewModel.
 */
package app.editor.vm

import app.base.BaseViewModel

class PlaceholderViewModel : BaseViewModel()
