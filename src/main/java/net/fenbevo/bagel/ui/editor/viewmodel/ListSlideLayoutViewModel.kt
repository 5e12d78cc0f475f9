/*
 * Specializes NonOptionSubPanelViewModel for SlideOption, passing null to its constructor.
 */
package net.fenbevo.bagel.ui.editor.viewmodel

import ap.SlideOption

class ListSlideLayoutViewModel : NonOptionSubPanelViewModel<SlideOption>(null)
