package net.fenbevo.bagel.ui.editor.viewmodel

import net.fenbevo.donut.editor.model.enums.TextTransform

/**
 * A sub-panel view model for TextTransform values, built by passing null to
 * NonOptionSubPanelViewModel.
 */
class TextTransformViewModel : NonOptionSubPanelViewModel<TextTransform>(null)
