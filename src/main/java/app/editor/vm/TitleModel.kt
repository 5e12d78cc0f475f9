/*
 * Holds the title as a plain string, so changing it notifies no observers.
 */
package app.editor.vm

import app.base.BaseViewModel

class TitleModel: BaseViewModel() {
    var title: String = ""
}
