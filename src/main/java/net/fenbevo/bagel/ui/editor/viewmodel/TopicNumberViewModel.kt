/*
 * Binds NonOptionSubPanelViewModel to TopicNumberOption, passing null to its constructor.
 */
package net.fenbevo.bagel.ui.editor.viewmodel

import options.TopicNumberOption

class TopicNumberViewModel : NonOptionSubPanelViewModel<TopicNumberOption>(null)
