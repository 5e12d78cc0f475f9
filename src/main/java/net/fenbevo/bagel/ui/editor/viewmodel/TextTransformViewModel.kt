package net.fenbevo.bagel.ui.editor.viewmodel

import format.TextTransform

/**
 * Panel state over TextTransform values, built with null as the base-class argument.
 */
class TextTransformViewModel : NonOptionSubPanelViewModel<TextTransform>(null)
