// STAND-IN: the HarmonyOS bridge's registry of services by name (see ohos.OhosEditorServiceKmp).
package serviceregistry

import serviceentry.ServiceEntry

class ServiceRegistry {
    val services = mutableMapOf<String, ServiceEntry>()
}

object ServiceRegistryHolder {
    val registry = ServiceRegistry()
}
