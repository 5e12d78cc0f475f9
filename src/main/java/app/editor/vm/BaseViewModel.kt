/*
 * Adds PanelModel to the shared app base view model, keeping the same name.
 */
package app.editor.vm

class BaseViewModel : app.base.BaseViewModel(), PanelModel
