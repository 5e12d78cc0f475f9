/*
 * Slide image placement sub panel with nothing checked at first.
 */
package net.fenbevo.bagel.ui.editor.viewmodel

import panel.SubPanelCheckedValue

class SlideImagePlacementViewModel : NonOptionSubPanelViewModel<SubPanelCheckedValue>(null)
