// STAND-IN: the editor service that the HarmonyOS host calls through its cross-language bridge.
// That host is not part of this (Android) program; the service is registered under its name and
// nothing calls it here.
package ohos

class OhosEditorServiceKmp {
    val name = "OhosEditorServiceKmp"

    override fun toString() = name
}
