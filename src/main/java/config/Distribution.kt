package config

/** Where this build is distributed. */
object Distribution {
    /** Huawei's store sells the HarmonyOS build. */
    fun isHuaweiBuild() = AppConfig.platform == DevicePlatform.Ohos
}
