package huawei

import xp.HuaweiIap

/** Payments on Huawei builds, through Huawei IAP. */
class HuaweiPayService(val iap: HuaweiIap)
