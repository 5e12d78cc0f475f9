/*
 * Declares no members of its own beyond those inherited from OpenableVm.
 */
package net.fenbevo.bagel.ui.editor.viewmodel

import net.fenbevo.bagel.common.OpenableVm

class InsertPanelViewModel : OpenableVm()
