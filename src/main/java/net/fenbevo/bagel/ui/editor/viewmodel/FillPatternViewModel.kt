/*
 * A sub-panel view model for option properties, built with null passed to its base.
 */
package net.fenbevo.bagel.ui.editor.viewmodel

import property.OptionProperty

class FillPatternViewModel : NonOptionSubPanelViewModel<OptionProperty>(null)
