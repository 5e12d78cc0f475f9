// Stand-in for the WeChat open SDK (see openapi/WXAPIFactory).
package com.tencent.mm.opensdk.modelpay;

import android.os.Bundle;
import com.tencent.mm.opensdk.modelbase.BaseReq;

/** Pay an order with WeChat Pay: the order's charge as the app server made it. */
public class PayReq extends BaseReq {
    public static final int TYPE = 5;
    public String appId;
    public String partnerId;
    public String prepayId;
    public String packageValue;
    public String nonceStr;
    public String timeStamp;
    public String sign;

    @Override
    public int getType() {
        return TYPE;
    }

    @Override
    public boolean checkArgs() {
        return appId != null && partnerId != null && prepayId != null && nonceStr != null && timeStamp != null
                && packageValue != null && sign != null;
    }

    @Override
    public void toBundle(Bundle bundle) {
        super.toBundle(bundle);
        bundle.putString("wx_app_id", appId);
        bundle.putString("wx_prepay_id", prepayId);
    }
}
