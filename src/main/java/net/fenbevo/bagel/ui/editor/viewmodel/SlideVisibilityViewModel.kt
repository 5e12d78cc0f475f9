/*
 * Sub panel for slide visibility options, opening on SUMMARY with nothing checked.
 */
package net.fenbevo.bagel.ui.editor.viewmodel

import panel.SubPanelCheckedValue

class SlideVisibilityViewModel : SubPanelViewModel<SlideVisibilityOption, SubPanelCheckedValue>(
    defaultPanelOption = SlideVisibilityOption.SUMMARY,
    defaultCheckedValue = null,
)
