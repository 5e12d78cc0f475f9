// STAND-IN: an entry of the HarmonyOS bridge's service registry (see ohos.OhosEditorServiceKmp).
package serviceentry

class ServiceEntry(val service: Any) {
    override fun toString() = "ServiceEntry($service)"
}
