/*
 * A Huawei build wins over the configured region; otherwise a China setting gives China, and
 * everything else gives Global.
 */
package region

import billing.Region
import config.AppConfig
import config.Distribution

/** The region of this build. */
fun currentRegion(): Region = when {
    Distribution.isHuaweiBuild() -> Region.Huawei
    AppConfig.region == AppConfig.Region.CHINA -> Region.China
    else -> Region.Global
}
