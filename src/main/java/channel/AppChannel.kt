package channel

/**
 * The channel this build is made for: "common" (the one App.isGooglePlay and App.isBenQ compare);
 * "gp" is Google Play's. Every channel but Google Play's sells in the domestic (China) way.
 */
object AppChannel {
    fun name() = "common"

    fun isDomestic() = name() != "gp"

    fun isGlobal() = name() == "gp"
}
