/*
 * Builds Label instances; both functions pass the given string straight to Label's constructor.
 */
package app.label

object LabelFactory {
    fun newLabelByName(name: String) = Label(name)
    fun newLabelByAlias(name: String) = Label(name)
}
